/*
 * Lets the user pick a repeat interval as hours and minutes in a 24-hour time picker, storing the
 * hours in filter.periodStart and the minutes in filter.periodEnd. On confirmation it writes the
 * value as "HH:MM" into the label of the ScheduleDialogFragment returned by findProgressDialog,
 * hides that fragment's frequency spinner, shows its icon and dismisses itself.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garnovio.R;

/**
 * Diálogo de invocación para el selector de tiempo
 * de repetición de la galería.
 *
 */
public final class EveryTimeDialog extends EventDialogBase
								   implements TimePickerDialog.OnTimeSetListener {

	/**
	 * These views belong to the host ScheduleDialogFragment, and onTimeSet changes them directly.
	 */
	ImageView icon;

	TextView timeLabel;
	LinearLayout layout;
	Spinner spinner;
	
	// BEGIN inherited
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		ScheduleDialogFragment sdFragment = findProgressDialog();
		icon = sdFragment.otraButton;
		timeLabel = sdFragment.otraText;
		layout = sdFragment.frecLayout;
		spinner = sdFragment.frecSpinner;

		// Stored values out of range fall back to 1 hour 30 minutes, both here and in the
		// updateTime call below.
		TimePickerDialog dialog = new TimePickerDialog(
			getActivity(), EveryTimeDialog.this,
			(filter.periodStart >= 0 && filter.periodStart < 24) ? filter.periodStart : 1,
			(filter.periodEnd >= 0 && filter.periodEnd < 60) ? filter.periodEnd : 30,
			true
		);
		dialog.setTitle(R.string.every);

		dialog.updateTime(
			(filter.periodStart >= 0 && filter.periodStart < 24) ? filter.periodStart : 1,
			(filter.periodEnd >= 0 && filter.periodEnd < 60) ? filter.periodEnd : 30
		);
		return dialog;
	}
	// END

	// BEGIN inherited
	@Override
	public final void onTimeSet(TimePicker view, int hour, int minute) {

		filter.periodStart = hour;
		filter.periodEnd = minute;

		if(timeLabel != null) {
			int intHour = filter.periodStart;
            int intMinute = filter.periodEnd;

            // Each part is zero-padded to two digits: hour 7 and minute 5 give "07:05", and hour
            // 14 with minute 0 gives "14:00".
            StringBuilder strBuf = new StringBuilder(
                    intHour < 10
                    ? (intHour == 0 ? "00" : "0" + intHour)
                    : Integer.toString(intHour)
            );

            strBuf
                    .append(":")
                    .append(intMinute < 10
                            ? (intMinute == 0 ? "00" : "0" + intMinute)
                            : Integer.toString(intMinute));

            timeLabel.setText(strBuf);
			timeLabel.setVisibility(View.VISIBLE);
			timeLabel.invalidate();
        }

		if(spinner != null) {
			spinner.setVisibility(View.INVISIBLE);
			spinner.invalidate();
		}

		if(icon != null) {
			icon.setVisibility(View.VISIBLE);
			icon.invalidate();
		}

		dismiss();
	}
	// END
}
