/*
 * When the start-time picker is cancelled, restores its filter's start fields from the event
 * schedule's endMinute and type, or to -1 when there is no event or schedule.
 */
package unnamed;

import android.content.DialogInterface;

final class ResetTimeOnCancel implements DialogInterface.OnCancelListener {

	final TimeFromDialog owner;

	ResetTimeOnCancel(TimeFromDialog timeFromDialog) {
		owner = timeFromDialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.filter.startMinute = owner.event != null && owner.event.schedule != null
							? owner.event.schedule.endMinute : -1;
		owner.filter.startHour = owner.event != null && owner.event.schedule != null
								? owner.event.schedule.type : -1;
	}
}
