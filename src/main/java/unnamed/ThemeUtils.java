package unnamed;

import android.R;
import android.annotation.SuppressLint;
import android.app.Activity;

/**
 * Loading this class fails if Activity has no onTrimMemory(int).
 */
@SuppressLint("NewApi")
public final class ThemeUtils {

	static {
		try {
			Activity.class.getDeclaredMethod("onTrimMemory", Integer.TYPE)
					.getAnnotations();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	// Forces the class to load, which runs the API check above.
	public static void ensureLoaded() {
	}

	/**
	 * Returns the resource ID of the Holo <code>Dialog</code> theme.
	 * 
	 * @return the theme's resource ID, or -1 if it could not be read.
	 */
	public static int getDialogThemeId() {

		try {
			// Looks up the Holo dialog theme by field name, so a missing field returns -1.
			return R.style.class
					.getDeclaredField("Theme_Holo_Dialog").getInt(Integer.TYPE);
		} catch (IllegalAccessException | NoSuchFieldException e) {
			e.printStackTrace();
			return -1;
		}
	}

}
