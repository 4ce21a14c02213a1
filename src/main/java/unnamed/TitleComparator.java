package unnamed;

import java.util.Comparator;

/** Orders wallpaper descriptors by title, ignoring case */
public final class TitleComparator implements Comparator {
	@Override
	public final int compare(Object o, Object e) {
		final WallpaperItem o1 = (WallpaperItem) o, e1 = (WallpaperItem) e;
		// A null title throws NullPointerException. Lowercasing uses the default locale.
		return o1.title.toLowerCase().compareTo(e1.title.toLowerCase());
	}
}
