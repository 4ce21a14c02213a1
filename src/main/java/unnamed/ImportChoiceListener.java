package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.ImportPicturesPW;

final class ImportChoiceListener implements DialogInterface.OnClickListener {

	final ImportChoiceDialog2 own;

	ImportChoiceListener(ImportChoiceDialog2 owner) {
		this.own = owner ;
	}

	// item 1 imports as a group, item 0 as an event
	public final void onClick(DialogInterface dialog, int which) {
		// Any index other than 1 counts as an event. hasChanges is set before registerImport is
		// called.
		if (which == 1) {
			((ImportPicturesPW) this.own.activityRef.get()).importState.hasChanges = true ;
		}
		else {
			((ImportPicturesPW) this.own.activityRef.get()).importState.hasChanges = false ;
		}
		((ImportPicturesPW) this.own.activityRef.get()).registerImport() ;

	}

}
