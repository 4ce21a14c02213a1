/*
 * Negative button of the import choice: finishes the host import activity and then releases its
 * album store if one is set.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.ImportPicturesPW;

final class ImportNegativeListener2 implements DialogInterface.OnClickListener {

	final ImportChoiceDialog2 owner;

	ImportNegativeListener2(ImportChoiceDialog2 owner) {
		this.owner = owner ;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((ImportPicturesPW) this.owner.activityRef.get()).finish() ;
		if (!(((ImportPicturesPW) this.owner.activityRef.get()).albumStore == null)) ((ImportPicturesPW) this.owner.activityRef.get()).albumStore.release(true) ;

	}

}
