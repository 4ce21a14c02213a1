/*
 * Click handler that sends a report from the PrefGeneral screen's activity through
 * WallpaperUtils.sendReport; returning true marks the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.garnovio.general.Preferences42.PrefGeneral;

public final class OpenActionGeneralListener implements Preference.OnPreferenceClickListener {
	
	final PrefGeneral generalPrefs;
	
	public OpenActionGeneralListener(PrefGeneral generalPrefs) {
		this.generalPrefs = generalPrefs;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		WallpaperUtils.sendReport(generalPrefs.getActivity());
		return true;
	}
}
