/*
 * When the end-time picker is cancelled, resets the four time fields of filter from the event's
 * stored schedule, or to -1 when the event has no schedule. Any start or end chosen in these
 * dialogs is replaced.
 */
package unnamed;

import android.content.DialogInterface;

final class TimeCancelListener implements DialogInterface.OnCancelListener {
  final TimeRangeEndDialog fragment;

  TimeCancelListener(TimeRangeEndDialog fragment) {
     this.fragment = fragment;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
     this.fragment.filter.startMinute = this.fragment.event.schedule != null?
    		 this.fragment.event.schedule.endMinute:-1;
     this.fragment.filter.startHour = this.fragment.event.schedule != null?
    		 this.fragment.event.schedule.type:-1;
     this.fragment.filter.endMinute = this.fragment.event.schedule != null?
    		 this.fragment.event.schedule.frequency:-1;
     this.fragment.filter.endHour = this.fragment.event.schedule != null?
    		 this.fragment.event.schedule.mode:-1;
  }
}
