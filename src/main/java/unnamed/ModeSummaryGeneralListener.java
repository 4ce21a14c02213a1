/*
 * Updates a separate target preference's summary to the mode label chosen on a PrefGeneral screen.
 */
package unnamed;

import android.preference.Preference;
import android.widget.ArrayAdapter;

import com.garnovio.R;
import com.garnovio.general.Preferences42.PrefGeneral;

public final class ModeSummaryGeneralListener implements Preference.OnPreferenceChangeListener {
	
	final PrefGeneral generalPrefs;
	final Preference summaryTarget;
	
	public ModeSummaryGeneralListener(PrefGeneral generalPrefs, Preference summaryTarget) {
		this.generalPrefs = generalPrefs;
		this.summaryTarget = summaryTarget;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference pref, Object newValue) {
		// newValue is parsed as an index into entries_mode_preference; for example, "2" shows the
		// third label. A non-numeric value throws NumberFormatException, and an out-of-range index
		// fails the lookup. Returning true accepts the change.
		summaryTarget.setSummary(ArrayAdapter.
				createFromResource(
						generalPrefs.getActivity(), R.array.entries_mode_preference, android.R.layout.simple_spinner_item)
						.getItem(Integer.parseInt((String) newValue)));
		return true;
	}

}
