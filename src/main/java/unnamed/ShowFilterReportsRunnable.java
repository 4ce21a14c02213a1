/*
 * Posted to the UI handler by PreferencesAsyncTask to show a PreferencesDialog through the given
 * FragmentManager under a fixed tag.
 */
package unnamed;

import android.app.FragmentManager;

final class ShowFilterReportsRunnable implements Runnable {

	FragmentManager fragmentManager;
	final PreferencesAsyncTask owner;

	ShowFilterReportsRunnable(PreferencesAsyncTask task) {
		this.owner = task;
	}

	@Override
	public final void run() {
		
		PreferencesDialog.showDialog(fragmentManager, "FLTRFCRPTS");
	}		
}
