/*
 * Mirrors each checkbox toggle of DaysOfWeekDialog into tempDays at the item's index, so
 * filter.weekdays stays untouched until DaysOkListener commits the set.
 */
package unnamed;

import android.content.DialogInterface;

final class DayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  final DaysOfWeekDialog fragment;

  DayChoiceListener(DaysOfWeekDialog fragment) {
     this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
	  this.fragment.tempDays.set(which, isChecked);
  }
}
