/*
 * Forwards a color, tint list or blend mode only to drawables that are TintableWrapper instances.
 * Any other drawable, including null, fails the instanceof check and is left unchanged.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

final class TintUtils {
	public static void setTint(Drawable drawable, int color) {
        if(drawable instanceof TintableWrapper) ((TintableWrapper)drawable).setTint(color);
	}
	public static void setTintList(Drawable drawable, ColorStateList tint) {
		// Same rule as setTint.
		if(drawable instanceof TintableWrapper) ((TintableWrapper)drawable).setTintList(tint);
	}
	public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
		// Same rule as setTint.
		if(drawable instanceof TintableWrapper) ((TintableWrapper)drawable).setTintMode(mode);
	}
}
