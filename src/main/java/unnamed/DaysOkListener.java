/*
 * Commits the DaysOfWeekDialog edits: copies tempDays into selectedDays, shows a day summary in
 * the title view when one is set, stores the result in filter.weekdays and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.BitSet;

final class DaysOkListener implements DialogInterface.OnClickListener {
   final DaysOfWeekDialog fragment;

   DaysOkListener(DaysOfWeekDialog fragment) {
           this.fragment = fragment;
        }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	   // A fresh clone, so tempDays and the committed set never share one object.
	   this.fragment.selectedDays = (BitSet)this.fragment.tempDays.clone();
	   if(this.fragment.titleView != null) {
        this.fragment.titleView.setText(ImageSchedule.describeDays(20,
			     this.fragment.selectedDays, this.fragment.getActivity()));
        this.fragment.titleView.invalidate();
    }

  this.fragment.filter.weekdays = this.fragment.selectedDays;
  this.fragment.dismiss();
}

}
