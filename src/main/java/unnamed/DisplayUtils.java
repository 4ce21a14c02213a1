package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;

/**
 * Loading this class fails if Configuration has no screenWidthDp field.
 */
public final class DisplayUtils {

	static {
		try {
			// A missing field throws here, so the class cannot initialise.
			Configuration.class.getField("screenWidthDp").getAnnotations();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	// Forces the class to load, which runs the API check above.
	public static void ensureLoaded() {
	}

	/**
	 * Returns the screen size of the given <code>context</code>, read via
	 * reflection from {@link Display}'s <code>getSize</code>.
	 * 
	 * @param context
	 *            the current <code>Context</code>.
	 * 
	 * @return {@link Point} with the <code>Context</code>s screen size.
	 */
	public static Point getScreenSize(Context context) {
		// On any reflection failure the Point stays (0, 0).
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point screen = new Point();
		Class<?> cDisplay = display.getClass();
		try {
			// Fills the passed Point with the display's width and height.
			cDisplay.getDeclaredMethod("getSize", Point.class).invoke(display,
					screen);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return screen;
	}

	/**
	 * Finds out, if the given recources <code>Configuration</code> declares the
	 * using device as a tablet.
	 * 
	 * @param config
	 *            the applications recource <code>Configuration</code>.
	 * 
	 * @return <tt>true</tt> if the configuration tells, that this is a tablet;
	 *         <tt>false</tt> otherwise.
	 */
	public static boolean isTablet(Configuration config) {
		 // Example: 600 counts as a tablet and 500 does not.
		 boolean res=false;
		 try {
			 // Any Throwable, including a missing field, leaves the result false.
			 res=Configuration.class.getField("smallestScreenWidthDp").getInt(config) >= 533;
		 } catch (Throwable ex) {
		}
		 return res;
	}

	/**
	 * Finds out, if the given recources <code>Configuration</code> declares the
	 * using device's output as a small one.
	 * 
	 * @param config
	 *            the applications recource <code>Configuration</code>.
	 * 
	 * @return <tt>true</tt> if the configuration tells, that the device's
	 *         output is a small one; <tt>false</tt> otherwise.
	 */
	public static boolean isSmallScreen(Configuration config) {
		boolean result=false;
		try {
			// Example: 320 is small and 360 is not; a missing field gives false.
			result = Configuration.class.getField("smallestScreenWidthDp").getInt(config) <= 320;
		} catch (Exception ex) {
			
		}
		return result;
	}
	/**
	 * Finds out, if the given recources <code>Configuration</code> declares the
	 * using device's output as a large one.
	 * 
	 * @param config
	 *            the applications recource <code>Configuration</code>.
	 * 
	 * @return <tt>true</tt> if the configuration tells, that the device's
	 *         output is a large one; <tt>false</tt> otherwise.
	 */
	public static boolean isXLargeScreen(Configuration config) {
		boolean result=false;
		try {
			// Example: 800 is extra-large and 600 is not; a missing field gives false.
			result = Configuration.class.getField("smallestScreenWidthDp").getInt(config) >= 800;
		} catch (Exception ex) {
			
		}
		return result;
	}

}
