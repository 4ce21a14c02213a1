package unnamed;

import android.content.DialogInterface;

/**
 * Cancel listener for TimeFromDialog. It resets the shared filter time to the event's schedule, or
 * to -1 (unset).
 */
final class ResetTimeOnCancel implements DialogInterface.OnCancelListener {

	final TimeFromDialog owner;

	ResetTimeOnCancel(TimeFromDialog timeFromDialog) {
		owner = timeFromDialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.filter.hour = owner.event != null && owner.event.schedule != null
							? owner.event.schedule.hour : -1;
		owner.filter.minute = owner.event != null && owner.event.schedule != null
								? owner.event.schedule.minute : -1;
	}
}
