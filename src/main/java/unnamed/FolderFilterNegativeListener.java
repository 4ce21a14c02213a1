/*
 * Cancel button of the folder filter: turns the filter preference off, sets that preference's
 * summary from the stored value, refreshes the screen and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.R;

final class FolderFilterNegativeListener implements DialogInterface.OnClickListener {
	final FolderFilterDialogBuilder owner;

	FolderFilterNegativeListener(FolderFilterDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// global is true so the value lands in the default store that isFolderFilterEnabled reads
		// on the next line.
		AppPrefs.putPref("pref_FiltrFldrs", false, this.owner.activity.getApplicationContext(), true);
		((PreferenceScreenHost) this.owner.activity).findPreferenceByKey("pref_FiltrFldrs").setSummary(AppPrefs.isFolderFilterEnabled(this.owner.activity.getApplicationContext()) ? R.string.fldrFiltr : R.string.showAll);
		((PreferenceScreenHost) this.owner.activity).refreshPreferences();
		dialog.dismiss();
	}
}
