/*
 * Posted by PreferencesAsyncTask to build the folder dialog from the loaded results and show it on
 * a Preferences activity; it does nothing if the weak reference has been cleared.
 */
package unnamed;

import android.app.Activity;

import com.garnovio.general.Preferences;

import java.util.ArrayList;

final class ShowResultDialogRunnable implements Runnable {
	ArrayList results;
	FolderFilterDialogBuilder dialogBuilder;

	final PreferencesAsyncTask owner;

	ShowResultDialogRunnable(PreferencesAsyncTask task) {
		this.owner = task;
	}

	@Override
	public final void run() {

		final Activity activity = (Activity) this.owner.activityRef.get();
		
		if (activity != null) {
			
			((Preferences)activity).dialog = this.dialogBuilder.buildFolderDialog(this.results);
			activity.showDialog(3);
		}
	}		
}
