/*
 * Background task that writes the dialog's check states onto the folders and reloads the buckets,
 * then dismisses the progress dialog passed as its first parameter when it finishes or is
 * cancelled.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.garnovio.general.Preferences;
import com.garnovio.general.Preferences42;

final class FolderSyncTask extends AsyncTask {
	ProgressDialog pdlg;

	final FolderFilterPositiveListener owner;

	FolderSyncTask(FolderFilterPositiveListener owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The progress dialog is taken only once the background work starts, so a cancel before
		// that finds pdlg null and dismisses nothing.
		this.pdlg = (ProgressDialog) params[0];
		WallpaperUtils.setBucketVisibility(this.owner.owner.folders, this.owner.owner.checkedItems);
		// Settings come from the activity as Preferences if it is one; any other activity is cast
		// to Preferences42, and a type that is neither throws ClassCastException.
		WallpaperUtils.loadBuckets(this.owner.owner.activity.getApplicationContext(), this.owner.owner.activity.getContentResolver(), (this.owner.owner.activity instanceof Preferences) ? ((Preferences) this.owner.owner.activity).settings : ((Preferences42) this.owner.owner.activity).settings, true, true);
		return true;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean res = (Boolean) result;
		// Any Throwable from dismissing is caught and ignored so the task still completes.
		try {
			if (this.pdlg != null) this.pdlg.dismiss();
		} catch (Throwable t) {
		}
		super.onPostExecute(res);
	}

	@Override
	protected final void onCancelled() {
		try {
			if (this.pdlg != null) this.pdlg.dismiss();
		} catch (Throwable t) {
		}
		super.onCancelled();
	}
}
