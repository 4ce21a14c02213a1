/*
 * Cancel handler for DaysOfWeekDialog that dismisses without copying tempDays, so checkbox edits
 * are dropped and filter.weekdays keeps its value.
 */
package unnamed;

import android.content.DialogInterface;

final class DaysCancelListener implements DialogInterface.OnClickListener {
   final DaysOfWeekDialog fragment;

   DaysCancelListener(DaysOfWeekDialog fragment) {
           this.fragment = fragment;
        }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
  	   this.fragment.dismiss();
    }
}
