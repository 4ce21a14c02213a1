/*
 * Starts a PreferencesAsyncTask with the Preferences screen and the new state. When switched off,
 * the summary is reset to the showAll string; when switched on, the summary is not touched here.
 */
package unnamed;

import android.preference.Preference;

import com.garnovio.R;
import com.garnovio.general.Preferences;

public final class ShowAllListener implements Preference.OnPreferenceChangeListener {
	
	final Preferences preferences;
	
	public ShowAllListener(Preferences preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference pref, Object newValue) {
		new PreferencesAsyncTask().start(preferences, (Boolean) newValue);
		if(!(Boolean)newValue) pref.setSummary(R.string.showAll);
		return true;
	}
}
