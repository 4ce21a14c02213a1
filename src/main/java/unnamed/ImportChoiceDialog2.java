/*
 * Dialog fragment offering two import choices, built from string resources, for the
 * ImportPicturesPW host. Item taps go to ImportChoiceListener, while the negative button and a
 * cancel go to listeners that finish the host.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

import java.lang.ref.WeakReference;

public final class ImportChoiceDialog2 extends DialogFragment {

	WeakReference activityRef;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		// Set on each creation; the listeners reach the host only through this weak reference, so
		// it must be set before any of them runs.
		this.activityRef = new WeakReference((ImportPicturesPW) ImportChoiceDialog2.this.getActivity());

		// Index 0 is the event choice and index 1 the group choice, the order ImportChoiceListener
		// tests for.
		CharSequence[] items = {((ImportPicturesPW) ImportChoiceDialog2.this.getActivity()).getString(R.string.evto), ((ImportPicturesPW) ImportChoiceDialog2.this.getActivity()).getString(R.string.group)};

			return new AlertDialog.Builder(this.getActivity())
			.setTitle(R.string.menuAdd)
			.setIcon(R.drawable.add32)
			.setItems(
					items,
					new ImportChoiceListener(this)
					)
			.setNegativeButton(R.string.botonCancel, new ImportNegativeListener2(this))
			.setOnCancelListener(new ImportCancelListener3(this))
			.create();
	}

}
