/*
 * Cancel on the invalid-time notice copies the event schedule's four time fields back into the
 * shared filter, or sets each to -1 when the event has no schedule.
 */
package unnamed;

import android.content.DialogInterface;

final class InvalidTimeCancelListener implements DialogInterface.OnClickListener {

	final InvalidTimeDialog own;

	InvalidTimeCancelListener(InvalidTimeDialog owner) {
		this.own = owner ;
	}

	// restores the times of the stored schedule, or clears them
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// -1 is the unset marker; the time pickers test fields with >= 0 and fall back to the
		// schedule or the current time.
		this.own.filter.startHour = this.own.event.schedule != null ? this.own.event.schedule.startHour : -1 ;
		this.own.filter.startMinute = this.own.event.schedule != null ? this.own.event.schedule.startMinute : -1 ;
		this.own.filter.endHour = this.own.event.schedule != null ? this.own.event.schedule.endHour : -1 ;
		this.own.filter.endMinute = this.own.event.schedule != null ? this.own.event.schedule.endMinute : -1 ;

	}

}
