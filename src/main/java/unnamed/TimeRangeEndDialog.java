/*
 * Picks the end time of a range whose start is already in filter, with filter.endMinute and
 * filter.endHour holding the end hour and minute. A valid pick is stored in filter and written as
 * text to the hours view. A pick that is not after the start shows InvalidTimeRangeDialog, and a
 * cancel restores filter from the event's schedule through TimeCancelListener.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.garnovio.R;

public final class TimeRangeEndDialog extends EventDialogBase
		 implements TimePickerDialog.OnTimeSetListener {
	

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
     super.onCreateDialog(bundle);
     this.titleView = this.findProgressDialog().hoursText;
     // An hour outside 0..23 or a minute outside 0..59 opens as 0, so a stored 24:00 shows as
     // 00:00.
     TimePickerDialog tp = new TimePickerDialog(this.getActivity(), this,
           this.filter.endMinute >= 0 && this.filter.endMinute < 24?this.filter.endMinute:0,
             this.filter.endHour >= 0 && this.filter.endHour < 60?this.filter.endHour:0, true);
     tp.setOnCancelListener(new TimeCancelListener(this));
     // Negative filter values are filled from the event's schedule before the picker time is
     // updated, so an untouched filter starts from the saved end time.
     if(this.filter.endMinute < 0 && this.event.schedule != null) {
        this.filter.endMinute = this.event.schedule.frequency;
     }

     if(this.filter.endHour < 0 && this.event.schedule != null) {
        this.filter.endHour = this.event.schedule.mode;
     }

     tp.updateTime(this.filter.endMinute >= 0 && this.filter.endMinute < 24?this.filter.endMinute:0,
            this.filter.endHour >= 0 && this.filter.endHour < 60?this.filter.endHour:0);
     tp.setTitle(R.string.dialogTimeTo);
     return tp;
}

  @Override
  public final void onTimeSet(TimePicker tp, int hour, int result) {

    boolean validRange = false;

     // Midnight means the end of the day, so 00:00 becomes 24:00 and passes the check against any
     // start.
     if(hour == 0 && result == 0) {
        hour = 24;
     }

     // Minutes since midnight: start 7:30 is 450 and end 16:30 is 990, so that range is valid,
     // while equal times are rejected.
     if(hour * 60 + result > this.filter.startMinute * 60 + this.filter.startHour) {
        validRange = true;
     }

     if(validRange) {
        this.filter.endMinute = hour;
        this.filter.endHour = result;
        ImageSchedule day = new ImageSchedule();
        day.endMinute = this.filter.startMinute;
        day.type = this.filter.startHour;
        day.frequency = this.filter.endMinute;
        day.mode = this.filter.endHour;
        if(this.titleView != null) {
           // shows the range as HH:MM - HH:MM
           StringBuilder builder = new StringBuilder();
           // Each part below 10 gets a leading zero, so start 7:05 and end 24:00 read "07:05 -
           // 24:00".
           if(this.filter.startMinute < 10) {
              builder.append("0");
           }
           builder.append(Integer.toString(this.filter.startMinute));
           builder.append(":");
           if(this.filter.startHour < 10) {
              builder.append("0");
           }
           builder.append(Integer.toString(this.filter.startHour));
           builder.append(" - ");
           if(this.filter.endMinute < 10) {
              builder.append("0");
           }
           builder.append(Integer.toString(this.filter.endMinute));
           builder.append(":");
           if(this.filter.endHour < 10) {
              builder.append("0");
           }
           builder.append(Integer.toString(this.filter.endHour));
           this.titleView.setText(builder.toString());
           this.titleView.invalidate();
        }
     } else {
         new InvalidTimeRangeDialog().show(
        		 this.getFragmentManager(),
        		 "TALB");
     }

  }
}
