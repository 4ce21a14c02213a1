package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

/**
 * Runs on back or an outside tap. The toast reads its context before finish is called, then
 * albumStore is closed if it exists.
 */
final class ImportCancelListener3 implements DialogInterface.OnCancelListener {

	final ImportChoiceDialog2 f;

	ImportCancelListener3(ImportChoiceDialog2 owner) {
		this.f = owner ;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Toast.makeText(this.f.getActivity().getApplicationContext(), R.string.cancd, Toast.LENGTH_SHORT).show() ;

		((ImportPicturesPW) this.f.activityRef.get()).finish() ;
		if (!(((ImportPicturesPW) this.f.activityRef.get()).albumStore == null)) ((ImportPicturesPW) this.f.activityRef.get()).albumStore.release(true) ;

	}

}
