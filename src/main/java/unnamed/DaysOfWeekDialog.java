package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.garnovio.R;

import java.util.BitSet;

/**
 * Day-of-week picker. Edits go into tempDays, and only OK copies them into filter.weekdays.
 */
public final class DaysOfWeekDialog extends EventDialogBase {
	 BitSet selectedDays;
	 BitSet tempDays;

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
     super.onCreateDialog(bundle);
     this.titleView = this.findProgressDialog().daysText;
     this.selectedDays = this.filter.weekdays;
     boolean[] checkedDays;
     // Indices 0–6 follow the order of the daysOfWeek array.
     if(this.selectedDays != null) {
        checkedDays = new boolean[]{this.selectedDays.get(0), this.selectedDays.get(1),
			       this.selectedDays.get(2), this.selectedDays.get(3),
			       this.selectedDays.get(4), this.selectedDays.get(5),
			       this.selectedDays.get(6)};
     } else {
        checkedDays = new boolean[]{true, true, true, true, true, true, true};
        this.selectedDays = ImageSchedule.allDays();
     }

     // A clone is used so toggling boxes does not change selectedDays, which is the same object as
     // filter.weekdays, before OK is pressed.
     this.tempDays = (BitSet)this.selectedDays.clone();
     AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
     builder.setTitle(R.string.everyUpper).setInverseBackgroundForced(true);
     builder.setMultiChoiceItems(R.array.daysOfWeek, checkedDays, new DayChoiceListener(this));
     builder.setPositiveButton(R.string.botonOK, new DaysOkListener(this));
     builder.setNegativeButton(R.string.botonCancel, new DaysCancelListener(this));
     return builder.create();
  }
}
