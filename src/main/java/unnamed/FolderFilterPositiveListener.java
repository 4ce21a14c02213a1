/*
 * OK button of the folder filter: shows a non-cancelable indeterminate progress dialog and hands
 * it to a FolderSyncTask, which applies the checked folders in the background and then dismisses
 * it.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.garnovio.R;

final class FolderFilterPositiveListener implements DialogInterface.OnClickListener {
	final FolderFilterDialogBuilder owner;

	FolderFilterPositiveListener(FolderFilterDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		ProgressDialog pd = ProgressDialog.show(
				this.owner.activity,
				"",
				this.owner.activity.getString(R.string.progBucks),
				true, false
				) ;
		// The preference refresh below runs right after the task starts, not when it finishes.
		new FolderSyncTask(this).execute(pd);
		((PreferenceScreenHost) this.owner.activity).refreshPreferences();
	}
}
