/*
 * Shows a date picker for an event's start date, prefilled from the shared filter, and on
 * confirmation chains to TimeFromDialog with the same filter, arguments and fragment tag.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.garnovio.R;

import java.util.Calendar;

/**
 * Diálogo de selección de fecha de inicio.
 *
 */
public final class DateFromDialog extends EventDialogBase
				   implements DatePickerDialog.OnDateSetListener {

	// BEGIN inherited
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// Each field falls back to today on its own: a year of 1900 or less, or a month or day of
		// 0 or less, counts as unset, so a stored month of 0 also opens on the current month.
		Calendar c = Calendar.getInstance();
		DatePickerDialog dateDialog = new DatePickerDialog(
			getActivity(), this,
			filter.year > 1900 ? filter.year : c.get(Calendar.YEAR),
			filter.month > 0 ? filter.month : c.get(Calendar.MONTH),
			filter.day > 0 ? filter.day : c.get(Calendar.DAY_OF_MONTH)
		);

		// asignar título
		dateDialog.setTitle(R.string.evExtEvDate);
		return dateDialog;
	}
	// END

	// BEGIN inherited
	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {

		// The dirty flag makes a repeated callback open only one time picker.
		if (!dirty) {
			dirty = true;
			filter.day = day; filter.month = month; filter.year = year;

			// continuar con el siguiente diálogo
			TimeFromDialog timeFrom = new TimeFromDialog();
			timeFrom.setArguments(getArguments());
			timeFrom.filter = filter;
			timeFrom.show(getFragmentManager(), getTag());
		}
	}
	// END
}
