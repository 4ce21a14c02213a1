package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import com.garnovio.R;

/**
 * End-time picker for an event filter. A valid time is written to the filter and shown as "HH:MM -
 * HH:MM".
 */
public final class TimeRangeEndDialog extends EventDialogBase
		 implements TimePickerDialog.OnTimeSetListener {
	

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
     super.onCreateDialog(bundle);
     this.titleView = this.findProgressDialog().timeLabel;
     // Values outside 0–23 and 0–59, including 24 for end of day and -1 for unset, open the picker
     // at 0.
     TimePickerDialog tp = new TimePickerDialog(this.getActivity(), this,
           this.filter.toHour >= 0 && this.filter.toHour < 24?this.filter.toHour:0,
             this.filter.toMinute >= 0 && this.filter.toMinute < 60?this.filter.toMinute:0, true);
     tp.setOnCancelListener(new TimeCancelListener(this));
     // An unset end time falls back to the saved schedule: frequency holds the hour and mode holds
     // the minute.
     if(this.filter.toHour < 0 && this.event.schedule != null) {
        this.filter.toHour = this.event.schedule.frequency;
     }

     if(this.filter.toMinute < 0 && this.event.schedule != null) {
        this.filter.toMinute = this.event.schedule.mode;
     }

     // Called after the fallback so the picker shows the stored end time.
     tp.updateTime(this.filter.toHour >= 0 && this.filter.toHour < 24?this.filter.toHour:0,
            this.filter.toMinute >= 0 && this.filter.toMinute < 60?this.filter.toMinute:0);
     tp.setTitle(R.string.dialogTimeTo);
     return tp;
}

  @Override
  public final void onTimeSet(TimePicker tp, int hour, int result) {

    boolean validRange = false;

     // 00:00 is treated as end of day, 24:00.
     if(hour == 0 && result == 0) {
        hour = 24;
     }

     // Times are compared in minutes, e.g. a start of 09:00 (540) rejects 08:00 (480).
     if(hour * 60 + result > this.filter.fromHour * 60 + this.filter.fromMinute) {
        validRange = true;
     }

     if(validRange) {
        this.filter.toHour = hour;
        this.filter.toMinute = result;
        ImageSchedule day = new ImageSchedule();
        day.endMinute = this.filter.fromHour;
        day.type = this.filter.fromMinute;
        day.frequency = this.filter.toHour;
        day.mode = this.filter.toMinute;
        if(this.titleView != null) {
           // shows the range as HH:MM - HH:MM
           StringBuilder builder = new StringBuilder();
           // Each part is zero-padded, e.g. 7 and 5 give "07:05". A whole day shows "00:00 -
           // 24:00".
           if(this.filter.fromHour < 10) {
              builder.append("0");
           }
           builder.append(Integer.toString(this.filter.fromHour));
           builder.append(":");
           if(this.filter.fromMinute < 10) {
              builder.append("0");
           }
           builder.append(Integer.toString(this.filter.fromMinute));
           builder.append(" - ");
           if(this.filter.toHour < 10) {
              builder.append("0");
           }
           builder.append(Integer.toString(this.filter.toHour));
           builder.append(":");
           if(this.filter.toMinute < 10) {
              builder.append("0");
           }
           builder.append(Integer.toString(this.filter.toMinute));
           this.titleView.setText(builder.toString());
           this.titleView.invalidate();
        }
     } else {
         // The filter is left unchanged.
         new InvalidTimeRangeDialog().show(
        		 this.getFragmentManager(),
        		 "TALB");
     }

  }
}
