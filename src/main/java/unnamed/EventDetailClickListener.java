/*
 * Opens the date dialog for one scheduled row. It records the row on the adapter and resets the
 * activity's date filter. If the group has a schedule, it copies the schedule's values into the
 * filter before the dialog is shown.
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.Scheduler;

	final class EventDetailClickListener implements View.OnClickListener {
	
		final ScheduleGridAdapter adapter;
	
		EventDetailClickListener(ScheduleGridAdapter adapter) {
			this.adapter = adapter;
		}
	
		/**
		 * bindClickListener sets this before the listener is attached. It is the row index into
		 * adapter.events.
		 */
		int position;
	
		public final void onClick(View evento) {
			
			adapter.selectedItem=adapter.events.get(position);
			adapter.actionPosition=position;
			Scheduler activity = (Scheduler)adapter.activityRef.get();
			// The filter from getSettings is stored on the activity and reset, so values from a
			// previously opened row are cleared.
			DateFilter dateFilter =activity.getSettings();
			activity.dateFilter=dateFilter;
			dateFilter.reset();
			ImageSchedule sched=adapter.selectedItem.schedule;
			// Groups without a schedule open the dialog with the filter still in its reset state.
			if (sched!=null) {
				// The schedule fields go into the filter fields in exactly this pairing. For
				// example, startHour goes into day and frequency goes into endMinute.
				dateFilter.day=sched.startHour;
				dateFilter.month=sched.startMinute;
				dateFilter.year=sched.endHour;
				dateFilter.startHour=sched.type;
				dateFilter.startMinute=sched.endMinute;
				dateFilter.endHour=sched.mode;
				dateFilter.endMinute=sched.frequency;
			}
			DateFromDialog dialog = new DateFromDialog();
			dialog.show(activity.getSupportFragmentManager(), "FXDSD");	
		}
	
	}
