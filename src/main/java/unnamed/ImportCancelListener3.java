/*
 * When the import choice dialog is cancelled, shows a short toast, finishes the import activity
 * and then releases its album store if one is set.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

final class ImportCancelListener3 implements DialogInterface.OnCancelListener {

	final ImportChoiceDialog2 owner;

	ImportCancelListener3(ImportChoiceDialog2 owner) {
		this.owner = owner ;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Toast.makeText(this.owner.getActivity().getApplicationContext(), R.string.cancd, Toast.LENGTH_SHORT).show() ;

		((ImportPicturesPW) this.owner.activityRef.get()).finish() ;
		// finish only requests the close, so the activity's fields are still reachable here for
		// the release.
		if (!(((ImportPicturesPW) this.owner.activityRef.get()).albumStore == null)) ((ImportPicturesPW) this.owner.activityRef.get()).albumStore.release(true) ;

	}

}
