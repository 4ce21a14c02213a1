/*
 * Show-all button: stores the folder filter as off, starts a PreferencesAsyncTask, sets the
 * preference summary from the stored value, refreshes the screen and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.R;

final class FolderFilterShowAllListener implements DialogInterface.OnClickListener {
	final FolderFilterDialogBuilder owner;

	FolderFilterShowAllListener(FolderFilterDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Written before the summary line reads it back, so the summary resolves to the show-all
		// text.
		AppPrefs.putPref("pref_FiltrFldrs", false, this.owner.activity.getApplicationContext(), true);
		new PreferencesAsyncTask().start(this.owner.activity, false);
		((PreferenceScreenHost) this.owner.activity).findPreferenceByKey("pref_FiltrFldrs").setSummary(AppPrefs.isFolderFilterEnabled(this.owner.activity.getApplicationContext()) ? R.string.fldrFiltr : R.string.showAll);
		((PreferenceScreenHost) this.owner.activity).refreshPreferences();
		dialog.dismiss();
	}
}
