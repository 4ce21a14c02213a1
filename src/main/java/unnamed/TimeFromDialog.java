/*
 * Time picker for an event's start time, opened after DateFromDialog with the shared filter. The
 * hour is kept in filter.startMinute and the minute in filter.startHour. After a choice it hands
 * the filter on to the next dialog, picked by its fragment tag.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.garnovio.R;

import java.util.Calendar;

/**
 * Diálogo de selección de hora de inicio.
 *
 * @see DateFromDialog
 */
public final class TimeFromDialog extends EventDialogBase
				   implements TimePickerDialog.OnTimeSetListener {

	// BEGIN inherited
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		TimePickerDialog timeDialog;
		Calendar c = Calendar.getInstance();
		timeDialog = new TimePickerDialog(
			getActivity(), this,
			(filter.startMinute >= 0 && filter.startMinute < 24) ? filter.startMinute : c.get(Calendar.HOUR_OF_DAY),
			(filter.startHour >= 0 && filter.startHour < 60) ? filter.startHour : c.get(Calendar.MINUTE),
			true
		);

		// asignar título
		timeDialog.setTitle(R.string.dialogTimeFrom);
		timeDialog.setOnCancelListener(new ResetTimeOnCancel(this));

		// establecer hora mostrada al arrancar
		if (filter.startMinute < 0 && event!=null && event.schedule != null) filter.startMinute = event.schedule.endMinute;
		if (filter.startHour < 0 && event!=null && event.schedule != null) filter.startHour = event.schedule.type;
		// This call sets the time actually shown: empty fields were just filled from the event
		// schedule, and anything still out of range shows as 0, so with no event the picker opens
		// at 00:00 rather than the current time.
		timeDialog.updateTime(
			(filter.startMinute >= 0 && filter.startMinute < 24) ? filter.startMinute : 0,
			(filter.startHour >= 0 && filter.startHour < 60) ? filter.startHour : 0
		);

		return timeDialog;
	}
	// END

	// BEGIN inherited
	@Override
	public final void onTimeSet(TimePicker view, int hour, int minute) {

		// The dirty flag lets only the first callback open the next dialog.
		if (!dirty) {
			dirty = true;
			filter.startMinute = hour; filter.startHour = minute;

			// continuar con el siguiente diálogo
			if(getTag().equals("TALB")) {

				// Tag TALB keeps its tag for the range-end picker, and TEV_REG also passes its
				// arguments on to EventTimeDialog.
				TimeRangeEndDialog rangeEnd = new TimeRangeEndDialog();
				rangeEnd.filter = filter;
				rangeEnd.show(getFragmentManager(), getTag());

			} else if (getTag().equals("TEV_REG")) {		// evento regular

				EventTimeDialog eventEnd = new EventTimeDialog();
				eventEnd.filter = filter;
				eventEnd.setArguments(getArguments());
				eventEnd.show(getFragmentManager(), "TEV_REG");

			} else {
				// Any other tag continues with EndTimePickerDialog under tag TFRJ.
				EndTimePickerDialog endDialog = new EndTimePickerDialog();
				endDialog.filter = filter;
				endDialog.show(getFragmentManager(), "TFRJ");
			}
		}
	}
	// END
}
