/*
 * Notice shown when the chosen time range is invalid; OK opens a new TimeFromDialog and cancel
 * restores the schedule times in the filter.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.garnovio.R;

public final class InvalidTimeDialog extends EventDialogBase {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		// The base dialog's return value is dropped; only the setup done in the base call is kept.
		super.onCreateDialog(savedInstanceState);

		return new AlertDialog.Builder(this.getActivity())
		.setMessage(R.string.dialogInvalidTimeTo)
		.setPositiveButton(R.string.botonOK, new InvalidTimeOkListener(this))
		.setNegativeButton(R.string.botonCancel, new InvalidTimeCancelListener(this))
		.create() ;
	}

}
