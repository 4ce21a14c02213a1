/*
 * Creates a preset set of events for the item picked in ScheduleOptionsDialog, using the dialog's
 * createEvent. Item 0 makes three events split by work days and weekend days, and item 1 makes
 * three events with no day set. Item 2 makes one event per day of the week, named from the
 * daysOfWeek array. After each preset it shows message type 2 and refreshes the adapter of the
 * host, which must be an Albumes activity; any other index does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.R;
import com.garnovio.ui.Albumes;

import java.util.BitSet;

final class ScheduleOptionsListener implements DialogInterface.OnClickListener {
   final ScheduleOptionsDialog fragment;

   ScheduleOptionsListener(ScheduleOptionsDialog fragment) {
           this.fragment = fragment;
        }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
           switch(which) {
           case 0:
              // Bits 1 to 5 end up set, since set(1, 6, true) excludes 6, and bits 0 and 6 stay
              // clear.
              BitSet workDays = new BitSet(7);
              workDays.set(0, false);
              workDays.set(1, 6, true);
              workDays.set(6, false);
              // Only bits 0 and 6 end up set.
              BitSet weekendDays = new BitSet(7);
              weekendDays.set(0, true);
              weekendDays.set(1, 5, false);
              weekendDays.set(6, true);
              EventDialogBase workDialog = this.fragment;
              workDialog.createEvent(workDialog.getString(R.string.awork), 1, 0, 40, 7, 30, 16, 30, workDays);
              // The home event reuses workDays, so it applies on the same days as the work event.
              this.fragment.createEvent(this.fragment.getString(R.string.ahome), 0, 30, 40, 17, 0, 24, 0, workDays);
              this.fragment.createEvent(this.fragment.getString(R.string.awkend), 0, 30, 20, 0, 0, 24, 0, weekendDays);
              TypedMessageDialog.showMessage(2, this.fragment.getFragmentManager(), "PCAMB");
              ((Albumes)this.fragment.getActivity()).adapter.notifyDataSetChanged();
              return;
           case 1:
              EventDialogBase dayPartsDialog = this.fragment;
              // A null day set is passed for all three parts of the day.
              dayPartsDialog.createEvent(dayPartsDialog.getString(R.string.amorning), 24, 0, 30, 7, 30, 12, 0, (BitSet)null);
              this.fragment.createEvent(this.fragment.getString(R.string.aafternoon), 24, 0, 30, 12, 0, 19, 0, (BitSet)null);
              this.fragment.createEvent(this.fragment.getString(R.string.anight), 24, 0, 30, 19, 0, 24, 0, (BitSet)null);
              TypedMessageDialog.showMessage(2, this.fragment.getFragmentManager(), "PCAMB");
              ((Albumes)this.fragment.getActivity()).adapter.notifyDataSetChanged();
              return;
           case 2:
              EventDialogBase weekDaysDialog = this.fragment;
              // Each string has a single 1 at the index of the day name taken from daysOfWeek at
              // that same index; for example, index 2 pairs with "0010000".
              weekDaysDialog.createEvent(weekDaysDialog.getResources().getStringArray(R.array.daysOfWeek)[0], 
            		  24, 0, 20, 0, 0, 24, 0, WallpaperUtils.parseBitSet("1000000"));
              this.fragment.createEvent(
            		  this.fragment.getResources().getStringArray(R.array.daysOfWeek)[1], 
            		  24, 0, 20, 0, 0, 24, 0, WallpaperUtils.parseBitSet("0100000"));
              this.fragment.createEvent(
            		  this.fragment.getResources().getStringArray(R.array.daysOfWeek)[2], 
            		  24, 0, 20, 0, 0, 24, 0, WallpaperUtils.parseBitSet("0010000"));
              this.fragment.createEvent(
            		  this.fragment.getResources().getStringArray(R.array.daysOfWeek)[3], 
            		  24, 0, 20, 0, 0, 24, 0, WallpaperUtils.parseBitSet("0001000"));
              this.fragment.createEvent(
            		  this.fragment.getResources().getStringArray(R.array.daysOfWeek)[4], 
            		  24, 0, 20, 0, 0, 24, 0, WallpaperUtils.parseBitSet("0000100"));
              this.fragment.createEvent(
            		  this.fragment.getResources().getStringArray(R.array.daysOfWeek)[5], 
            		  24, 0, 20, 0, 0, 24, 0, WallpaperUtils.parseBitSet("0000010"));
              this.fragment.createEvent(
            		  this.fragment.getResources().getStringArray(R.array.daysOfWeek)[6], 
            		  24, 0, 20, 0, 0, 24, 0, WallpaperUtils.parseBitSet("0000001"));
              TypedMessageDialog.showMessage(2, this.fragment.getFragmentManager(), "PCAMB");
              ((Albumes)this.fragment.getActivity()).adapter.notifyDataSetChanged();
           }
        }
}
