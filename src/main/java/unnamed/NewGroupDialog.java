/*
 * Builds the dialog for creating a new album from the dnewgroup layout. The inflated view is
 * handed to GroupNameConfirmListener so the OK handler works on the same view the user edited, and
 * cancel goes to GroupFragmentCancelListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.garnovio.R;

/**
 * Fragmento de diálogo para crear un nuevo álbum.
 *
 */
public final class NewGroupDialog extends BaseEventDialog {

	// BEGIN inherited
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		View layout = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.dnewgroup, null);

		AlertDialog creationDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.strNewAlbum)
				.setView(layout)
				.setPositiveButton(R.string.botonOK,
						new GroupNameConfirmListener(NewGroupDialog.this, layout))
				.setNegativeButton(R.string.botonCancel,
						new GroupFragmentCancelListener(NewGroupDialog.this))
				.create();

		return creationDialog;
	}
	// END
}
