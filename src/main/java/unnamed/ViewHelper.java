/*
 * Wraps API 16 view calls. The static check makes the class fail to load on older platforms, and
 * ensureLoaded lets callers trigger that check up front.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Loading this class fails if View has no setBackground(Drawable).
 */
@TargetApi(16)
public final class ViewHelper {

	static {
		try {
			// getMethod throws NoSuchMethodException when the method is absent, and rethrowing it
			// unchecked makes class initialization fail.
			View.class.getMethod("setBackground", Drawable.class).getAnnotations();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	// Forces the class to load, which runs the API check above.
	public static void ensureLoaded() {
	}

	/**
	 * Whether the screen layout of the given <code>context</code> is extra large.
	 */
	public boolean isLargeDevice(Context context) {
		// Masks the size bits of screenLayout. For example, a normal screen has size 2, which is
		// below SCREENLAYOUT_SIZE_XLARGE (4), so the result is false.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public void setImageAlpha(ImageView iv, int value) {
		iv.setImageAlpha(value);
	}

	public void setBackground(View v, Drawable dw) {
		v.setBackground(dw);
	}
}
