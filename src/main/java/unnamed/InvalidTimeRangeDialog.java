/*
 * Shows a one-button alert built only from resources; no arguments or saved state are read.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;

/**
 * Warns that an end time was not later than the start; the filter is left unchanged.
 */
public final class InvalidTimeRangeDialog extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// OK has no listener, so tapping it only dismisses the dialog, as AlertDialog does for any
		// button.
		return new AlertDialog.Builder(this.getActivity())
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.strwarning)
		.setMessage(R.string.dialogInvalidTimeTo)
		.setPositiveButton(R.string.botonOK, null)
		.create() ;
	}
}
