/*
 * Loads a drawable resource through the context's Resources, without passing a theme.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceHelper {

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id);
	}
}
