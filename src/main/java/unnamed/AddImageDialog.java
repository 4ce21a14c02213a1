/*
 * Builds the add-images chooser as an alert list: a tapped row's position goes to
 * ImageSourceClickListener and Cancel goes to DismissClickListener, both holding this fragment.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;

/**
 * Asks where images are added from, in the order ImageSourceClickListener reads: 0 images of one
 * folder, 1 whole folders, 2 one image from the system picker.
 */
public final class AddImageDialog extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		// Uses the hosting activity as context, so the fragment must be attached when the dialog
		// is created.
		return new AlertDialog.Builder(this.getActivity())
		.setTitle(R.string.menuAdd)
		.setIcon(R.drawable.add32)
		.setItems(R.array.addSources, new ImageSourceClickListener(this))
		.setNegativeButton(R.string.botonCancel, new DismissClickListener(this))
		.create();
	}

}
