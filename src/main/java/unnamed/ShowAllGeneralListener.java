/*
 * Change listener for a show-all switch on a PrefGeneral screen. It starts a PreferencesAsyncTask
 * with the activity and the new state, and restores the showAll summary when switched off.
 */
package unnamed;

import android.preference.Preference;

import com.garnovio.R;
import com.garnovio.general.Preferences42.PrefGeneral;

public final class ShowAllGeneralListener implements Preference.OnPreferenceChangeListener {
	
	final PrefGeneral generalPrefs;
	
	public ShowAllGeneralListener(PrefGeneral generalPrefs) {
		this.generalPrefs = generalPrefs;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference pref, Object newValue) {
		new PreferencesAsyncTask().start(generalPrefs.getActivity(), (Boolean) newValue);
		if(!(Boolean)newValue) pref.setSummary(R.string.showAll);
		return true;
	}
}
