/*
 * Static choices of screen class and controller; createGalleryController builds a fresh controller
 * on every call and caches nothing.
 */
package unnamed;

import android.content.Context;

import com.garnovio.ui.Album;
import com.garnovio.ui.MainpWall;

/**
 * Picks the screens and controllers for the current mode.
 */
public final class FragmentFactory {

	public static GalleryController createGalleryController() {
		return new GalleryController();
	}

	/**
	 * Basic mode opens Album, any other mode MainpWall, as ModeConfirmListener does.
	 */
	public static Class getMainActivityClass(Context context) {
		// Reads the mode from preferences on each call.
		return AppPrefs.isAdvModeOff(context) ? Album.class : MainpWall.class;
	}
}
