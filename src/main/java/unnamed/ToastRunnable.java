/*
 * Runnable that shows a short toast of messageResId using the task viewer's context; messageResId
 * must be set before posting.
 */
package unnamed;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	int messageResId;
	final SetWallpaperTask task;
	ToastRunnable(SetWallpaperTask setWallpaperTask) {
		task=setWallpaperTask;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public final void run() {
		Toast.makeText(task.viewer.getApplicationContext(),
				messageResId, Toast.LENGTH_SHORT).show();
	}
}
