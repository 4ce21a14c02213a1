/*
 * On dismiss of EventTimeDialog, the close counts as a cancel unless onTimeSet set timeSetFlag. A
 * cancel shows a toast, finishes the import activity and releases its album store.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

final class EventDismissListener implements DialogInterface.OnDismissListener {
	final EventTimeDialog fragment;

	EventDismissListener(EventTimeDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (!this.fragment.timeSetFlag) {
			ImportPicturesPW activity = (ImportPicturesPW) this.fragment.activityRef
					.get();
			Toast.makeText(activity.getApplicationContext(), R.string.cancd,
					Toast.LENGTH_SHORT).show();
			activity.finish();
			if (activity.albumStore != null) {
				activity.albumStore.release(true);
			}
		}

		// Reset so the next dismiss is judged on its own.
		this.fragment.timeSetFlag = false;
	}
}
