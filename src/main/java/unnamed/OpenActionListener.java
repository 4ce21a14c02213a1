/*
 * Click handler that passes the Preferences screen itself to WallpaperUtils.sendReport; returning
 * true marks the click as handled.
 */
package unnamed;

import android.preference.Preference;

import com.garnovio.general.Preferences;

public final class OpenActionListener implements Preference.OnPreferenceClickListener {
	
	final Preferences preferences;
	
	public OpenActionListener(Preferences preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		WallpaperUtils.sendReport(preferences);
		return true;
	}

}
