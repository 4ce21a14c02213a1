/*
 * Loads media buckets off the UI thread for a preferences activity while a progress dialog is
 * shown. start shows the dialog, keeps the activity weakly and executes with the result flag and
 * the dialog. When results are wanted, doInBackground loads the buckets and posts a runnable to
 * the activity's handler, which shows a folder dialog for Preferences or a fragment dialog for
 * Preferences42. onPostExecute dismisses the progress dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.garnovio.R;
import com.garnovio.general.Preferences;
import com.garnovio.general.Preferences42;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class PreferencesAsyncTask extends AsyncTask {

	ArrayList results;
	ProgressDialog progressDialog;
	WeakReference activityRef;

	@SuppressLint("NewApi")
	@Override
	protected final Object doInBackground(Object... params) {

		// params[0] is the Boolean flag and params[1] the ProgressDialog, in the order start
		// passes them.
		this.progressDialog = (ProgressDialog) params[1];
		boolean getResults = (Boolean) params[0];
		
		final Activity context = (Activity) this.activityRef.get();
		// If the activity has been collected, nothing is loaded or posted.
		if (context != null) {

			if (getResults) {

				// Any activity that is not a Preferences is cast to Preferences42, so other
				// activity types throw here.
				if(context instanceof Preferences) {
					
					Preferences pref = null;
					
					this.results = WallpaperUtils.loadBuckets(context.getApplicationContext(),
							context.getContentResolver(), (pref = (Preferences) context).settings, true, false);
					FolderFilterDialogBuilder builder = new FolderFilterDialogBuilder(context);
					Handler prefHandler = pref.handler;				
					
					ShowResultDialogRunnable preferencesMonitor = new ShowResultDialogRunnable(this);
					preferencesMonitor.dialogBuilder = builder;
					preferencesMonitor.results = this.results;
					// Posting to the handler moves building and showing the dialog onto the
					// handler's thread.
					prefHandler.post(preferencesMonitor);
				} else {
					
					final Preferences42 pref = (Preferences42) context;					
					
					this.results = WallpaperUtils.loadBuckets(context.getApplicationContext(),
							context.getContentResolver(), pref.settings, true, false);					
					final Handler prefHandler = pref.handler;				
					
					ShowFilterReportsRunnable reportsMonitor = new ShowFilterReportsRunnable(this);
					reportsMonitor.fragmentManager = context.getFragmentManager();
					prefHandler.post(reportsMonitor);
				}
			} else {

				// Without the result flag the buckets are still loaded, but the returned list is
				// discarded.
				WallpaperUtils.loadBuckets(context.getApplicationContext(), context.getContentResolver(),
						context instanceof Preferences ? ((Preferences) context).settings : ((Preferences42) context).settings, 
								true, false);
			}
		}				

		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {

		super.onPostExecute((Void) result);

		// Any exception from dismiss is ignored.
		try {

			if(this.progressDialog != null){
				this.progressDialog.dismiss();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Must be called on the UI thread, since it shows a dialog and calls execute.
	 */
	public final void start(Activity parent, boolean result) {

		ProgressDialog progDialog = ProgressDialog.show(parent, "",
				parent.getString(R.string.progBucks), true);

		this.activityRef = new WeakReference(parent);
		this.execute(Boolean.valueOf(result), progDialog);
	}
}
