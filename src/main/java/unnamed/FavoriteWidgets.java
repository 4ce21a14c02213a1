/*
 * Keeps one process-wide instance built over the application context, and rewrites the whole
 * stored id set on each add or remove.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The group ids marked as favourites, kept in the app's own preferences under "fvGrps".
 */
public final class FavoriteWidgets {

	private static FavoriteWidgets instance;
	private final SharedPreferences prefs;

	private FavoriteWidgets(Context context) {
		prefs = AppPrefs.getPrefs(context);
	}

	public static synchronized FavoriteWidgets getInstance(Context context) {
		if (instance == null) {
			instance = new FavoriteWidgets(context.getApplicationContext());
		}
		return instance;
	}

	public void addFavorite(int groupId) {
		mark(groupId, true);
	}

	public void removeFavorite(int groupId) {
		mark(groupId, false);
	}

	private void mark(int groupId, boolean favorite) {
		// Copies the stored set first, because a set returned by getStringSet must not be
		// modified. Ids are stored as decimal strings, so adding an id already present or removing
		// an absent one leaves the set as it was.
		Set<String> ids = new HashSet<String>(prefs.getStringSet("fvGrps", new HashSet<String>()));
		if (favorite) {
			ids.add(Integer.toString(groupId));
		} else {
			ids.remove(Integer.toString(groupId));
		}
		// commit writes synchronously before returning.
		prefs.edit().putStringSet("fvGrps", ids).commit();
	}
}
