/*
 * Sets the changed preference's own summary to the label of the newly chosen mode, loading the
 * labels with the Preferences screen's app context.
 */
package unnamed;

import android.preference.Preference;
import android.widget.ArrayAdapter;

import com.garnovio.R;
import com.garnovio.general.Preferences;

public final class ModeSummaryListener implements Preference.OnPreferenceChangeListener {
	
	final Preferences preferences;
	
	public ModeSummaryListener(Preferences preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference pref, Object newValue) {
		// The new value must be a numeric string indexing entries_mode_preference.
		pref.setSummary(ArrayAdapter.
				createFromResource(
						preferences.appContext, R.array.entries_mode_preference, android.R.layout.simple_spinner_item)
						.getItem(Integer.parseInt((String) newValue)));
		return true;
	}

}
