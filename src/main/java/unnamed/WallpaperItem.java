package unnamed;

import android.graphics.Bitmap;

/**
 * Class for holding information about a wallpaper descriptor
 */
public final class WallpaperItem {
	/**
	 * All fields are public and unset by default; TitleComparator needs title non-null.
	 */
	public Bitmap thumbnail;
	public String title;
	public String category;
	public String path;
	public long addedTime;
	public long modifiedTime;
}
