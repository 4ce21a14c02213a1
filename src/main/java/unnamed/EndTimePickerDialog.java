package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garnovio.R;
import com.garnovio.ui.GridActivity;
import com.garnovio.ui.Scheduler;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Picks the end time of the filter. An end not later than the start opens InvalidTimeDialog
 * instead of applying the filter.
 */
public final class EndTimePickerDialog extends EventDialogBase implements TimePickerDialog.OnTimeSetListener {

	WeakReference activityRef;

	public LinearLayout schedLayout;
	TextView addTaskView;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		super.onCreateDialog(savedInstanceState);

		this.activityRef = new WeakReference(this.getActivity()) ;

		Calendar cal = Calendar.getInstance();

		// The filter holds times crosswise: endMinute is the end hour and endHour the end minute.
		// 24:00 and a minute of 60 are shown as 0 in the picker
		int hrs = this.filter.endMinute >= 0 ? this.filter.endMinute == 24 ? 0 : this.filter.endMinute : cal.get(Calendar.HOUR_OF_DAY) ;
		int mins = this.filter.endHour >= 0 ? this.filter.endHour == 60 ? 0 : this.filter.endHour : cal.get(Calendar.MINUTE) ;

		TimePickerDialog dlg = new TimePickerDialog(this.getActivity(), this, hrs, mins, true) ;
		dlg.setTitle(R.string.dialogTimeTo) ;

		// Negative end fields count as unset and take the stored schedule's end (frequency holds the
		// hour and mode the minute), then the picker is moved to it. Values outside 0..23 and
		// 0..59, such as 24 and 60, show as 0.
		if (this.filter.endMinute < 0 && this.event.schedule != null) this.filter.endMinute = this.event.schedule.frequency ;
		if (this.filter.endHour < 0 && this.event.schedule != null) this.filter.endHour = this.event.schedule.mode ;
		dlg.updateTime( this.filter.endMinute >= 0 && this.filter.endMinute < 24 ? this.filter.endMinute : 0 , this.filter.endHour >= 0 && this.filter.endHour < 60 ? this.filter.endHour : 0 ) ;
		dlg.setTitle(R.string.dialogTimeTo) ;

		return dlg ;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hour, int min) {

		// Only the first callback is handled. dirty stays set, so a repeated onTimeSet does
		// nothing.
		if (this.dirty == true) return ;

		// midnight as end time means the end of the day
		if (hour == 0 && min == 0) hour = 24 ;

		this.dirty = true ;

        this.filter.endMinute = hour ;
        this.filter.endHour = min ;

		// Compares minutes since midnight. Start 8:30 is 510, so an end of 8:30 is rejected and
		// 8:31 (511) is accepted. Midnight became 24:00 above, so it counts as 1440.
		if (hour * 60 + min > this.filter.startMinute * 60 + this.filter.startHour) {
			// 150 is passed when the range covers the whole day, 0:00 to 24:00, otherwise 160.
			this.applyFilter(this.filter.startMinute == 0 && this.filter.startHour == 0 && this.filter.endMinute == 24 && this.filter.endHour == 0 ? 150 : 160, this.filter) ;

			if (this.activityRef.get() instanceof Scheduler) {
				Scheduler ext = (Scheduler) this.activityRef.get() ;
				if (ext != null && ext.adapter != null) {
					ImageGroup grp = ext.adapter.selectedItem ;
					if (grp != null) {

						((ScheduleGridAdapter) ext.adapter).events.removeAt(ext.adapter.actionPosition);

						int selectedPosition = ((ScheduleGridAdapter) ext.adapter).events.add(grp, System.currentTimeMillis()) ;

						GridView gv = ext.gridView ;
						if (gv != null) {
							this.addTaskView = (TextView) gv.findViewWithTag("capaAddTask" + Integer.toString(grp.idGroup)) ;
							this.schedLayout = (LinearLayout) gv.findViewWithTag("capaSched" + Integer.toString(ext.adapter.actionPosition)) ;

							if (this.addTaskView != null && this.schedLayout != null) {
								this.addTaskView.setVisibility(View.INVISIBLE) ;
								this.schedLayout.setVisibility(View.VISIBLE) ;

								ext.adapter.notifyDataSetChanged() ;

								// Targets the row before the selected one, never below 0, and
								// scrolls only when that row is off screen.
								int scr = selectedPosition ;
								if (scr > 0) scr -- ;
								if (scr < gv.getFirstVisiblePosition() || scr > gv.getLastVisiblePosition())
								gv.setSelection(scr) ;

								ext.selectedPosition = selectedPosition ;

								WallpaperUtils.updateFavorite(ext.getApplicationContext(), grp.idGroup, true) ;

								((GridActivity) this.getActivity()).savedValue = AppPrefs.getPrefs(this.getActivity().getApplicationContext()).getInt("cAG", -8) ;

								// applyFilter has stored the filter; it is cleared again only when both tagged views were found.
								this.filter.reset();
							}
						}
					}
				}
			}
		}
		else {
			new InvalidTimeDialog().show(this.getFragmentManager(), "DTIND") ;
		}
	}
}
