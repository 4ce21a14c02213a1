/*
 * Cancel handler for ScheduleOptionsDialog that does nothing; no events are created, and the
 * AlertDialog closes on its own after the click.
 */
package unnamed;

import android.content.DialogInterface;

final class ScheduleOptionsCancelListener implements DialogInterface.OnClickListener {
   final ScheduleOptionsDialog fragment;

   ScheduleOptionsCancelListener(ScheduleOptionsDialog fragment) {
           this.fragment = fragment;
        }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
  	   return;
    }
}
