/*
 * Runs when the import choice dialog is cancelled: shows a short "cancelled" toast, releases the
 * activity's album store if one is open, and finishes the import activity reached through the
 * dialog's weak reference.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

final class ImportCancelListener implements DialogInterface.OnCancelListener {

	final ImportChoiceDialog owner;

	ImportCancelListener(ImportChoiceDialog choiceDialog) {
		owner = choiceDialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {

		Toast.makeText(owner.getActivity(), R.string.cancd, Toast.LENGTH_SHORT).show();
		if(((ImportPicturesPW) owner.activityRef.get()).albumStore != null) {
			((ImportPicturesPW) owner.activityRef.get()).albumStore.release(true);
		}
		((ImportPicturesPW) owner.activityRef.get()).finish();
	}
}
