/*
 * Positive-button handler of the import choice dialog that dismisses it, releases the activity's
 * album store if present and finishes the import activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.ImportPicturesPW;

final class ImportOkListener implements DialogInterface.OnClickListener {

	final ImportChoiceDialog owner;

	ImportOkListener(ImportChoiceDialog choiceDialog) {
		owner = choiceDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		if(((ImportPicturesPW) owner.activityRef.get()).albumStore != null)
			((ImportPicturesPW) owner.activityRef.get()).albumStore.release(true);

		owner.getActivity().finish();
	}
}
