/*
 * Change listener that stores 0 under NmRaqsfps whenever the preference is switched on. Switching
 * it off leaves that value unchanged, and every change is accepted.
 */
package unnamed;

import android.preference.Preference;

import com.garnovio.general.Preferences;

public final class ResetOnEnableListener implements Preference.OnPreferenceChangeListener {
	
	final Preferences preferences;
	
	public ResetOnEnableListener(Preferences preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		final boolean newEnabled = (Boolean) newValue;
		if(newEnabled) AppPrefs.putPref("NmRaqsfps", 0, preferences.appContext, false);
		return true;
	}
}
