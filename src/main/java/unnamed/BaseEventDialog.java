package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Superclase con los comportamientos generales
 * para los diálogos activos desde eventos.
 *
 * @see ScheduleDialogFragment
 */
public class BaseEventDialog extends DialogFragment {
	
	/**
	 * The host's current group, read again each time a dialog is created.
	 */
	ImageGroup event;
	
	// BEGIN inherited
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The host must implement StateProvider, or this cast throws.
		StateProvider activity = (StateProvider) getActivity();
		event = activity.getCurrent();

		return super.onCreateDialog(savedInstanceState);
	}
	// END
}
