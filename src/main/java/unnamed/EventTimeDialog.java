/*
 * Asks for the end time of an event and, if that time is after the start held in filter, saves a
 * schedule for the group named in the arguments and starts the import. filter.endMinute and
 * filter.endHour carry the end hour and minute, and startMinute and startHour carry the start hour
 * and minute. onTimeSet sets timeSetFlag, which EventDismissListener reads when the picker closes
 * to tell a chosen time from a cancel. Errors in onTimeSet are caught, and their stack trace is
 * saved through CrashReporter.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class EventTimeDialog extends EventDialogBase
		 implements TimePickerDialog.OnTimeSetListener {

	  /**
	   * Set by onTimeSet, even for an invalid range, and cleared by EventDismissListener after
	   * each dismiss.
	   */
	  boolean timeSetFlag;
	  WeakReference<ImportPicturesPW> activityRef;

   @Override
   public Dialog onCreateDialog(Bundle bundle) {
      super.onCreate(bundle);
      this.activityRef = new WeakReference<>((ImportPicturesPW)this.getActivity());
      Calendar now = Calendar.getInstance();
      // The current hour and minute are used when the filter's end time is negative.
      TimePickerDialog picker = 
    		  new TimePickerDialog(this.getActivity(), this, 
      this.filter.endMinute >= 0?this.filter.endMinute:now.get(Calendar.HOUR_OF_DAY), 
      this.filter.endHour >= 0?this.filter.endHour:now.get(Calendar.MINUTE), true);
      picker.updateTime(0, 0);
      picker.setTitle(R.string.eventTo);
      picker.setOnDismissListener(new EventDismissListener(this));
      return picker;
    }

   @Override
   public void onTimeSet(TimePicker timePicker, int hourOfDay,
			int minute) {
		// 00:00 counts as 24:00, so an end at midnight is later than any start; for example, start
		// 9:30 gives 570 and end 0:00 gives 1440.
		if (hourOfDay == 0 && minute == 0) {
			hourOfDay = 24;
		}
		try {
			this.filter.endMinute = hourOfDay;
			this.filter.endHour = minute;
			ImportPicturesPW activity = (ImportPicturesPW) this.activityRef
					.get();
			this.timeSetFlag = true;
			// Compares minutes since midnight; an end equal to or before the start shows
			// InvalidTimeRangeDialog instead.
			if (hourOfDay * 60 + minute > this.filter.startMinute * 60
					+ this.filter.startHour) {
				assert activity != null;
				
				long imageId = WallpaperUtils.getImageIdFromUri( activity.getApplicationContext(),
						(Uri) activity.importState.selectedItems.get(0));
				// Only an image id of zero or more, or exactly -2, lets the event be saved; any
				// other id closes the activity with a toast.
				if (imageId >= 0L || imageId == -2L) {
					activity.currentGroup = GroupStore.getGroup(activity.getApplicationContext(), 
							this.getArguments().getInt("grpfsNwrgst"));
					ImageSchedule schedule = new ImageSchedule();
					activity.currentGroup.schedule = schedule;
					// Type 150 when the range starts in hour 0 and ends at 24:00, and type 160 for
					// any other range.
					if (this.filter.startMinute == 0 && this.filter.endMinute == 24
							&& this.filter.endHour == 0) {
						activity.currentGroup.taskType = 150;
					} else {
						activity.currentGroup.taskType = 160;
					}

					// Day, month and year of the event, as DateFromDialog set them.
					schedule.startHour = this.filter.day;
					schedule.startMinute = this.filter.month;
					schedule.endHour = this.filter.year;
					if (this.filter.startMinute >= 0) {
						schedule.endMinute = this.filter.startMinute;
						schedule.type = this.filter.startHour;
						schedule.frequency = this.filter.endMinute;
						schedule.mode = this.filter.endHour;
					}

					ScheduleCalculator.computeNextTrigger(activity.currentGroup,
							-1L);
					// A negative id means the schedule is not stored yet, so it is inserted and
					// the group is linked to its new id.
					if (schedule.id < 0) {
						GroupStore.insertSchedule(activity.getApplicationContext(), schedule);
						activity.currentGroup.taskId = schedule.id;
						activity.currentGroup.schedule = schedule;
					} else {
						GroupStore.updateSchedule(activity.getApplicationContext(), schedule, true);
					}

					GroupStore.updateGroup(activity.getApplicationContext(), activity.currentGroup, true);
					Toast.makeText(activity.getApplicationContext(),
							R.string.evExtEv, Toast.LENGTH_LONG).show();
					activity.runImportTask(activity.currentGroup.idGroup);
					return;
				}

				Toast.makeText(this.getActivity(), R.string.notSh,
						Toast.LENGTH_LONG).show();
				activity.finish();
				if (activity.albumStore != null) {
					activity.albumStore.release(true);
				}

				return;
			}
			new InvalidTimeRangeDialog().show(this
					.getFragmentManager(), "TTEVNREGNOV");
			return;

		} catch (Exception e) {
			CrashReporter.getInstance(this.getActivity()).saveStackTrace(
					e);
		}
	}
}
