/*
 * Base for dialogs that edit an event group and its schedule. onCreateDialog takes the shared
 * DateFilter and the current group from the host, which must implement StateProvider, so
 * subclasses must let it run before they use filter or event. createEvent builds and stores a new
 * group with its schedule and adds it to the Albumes list. applyFilter replaces the current
 * group's schedule with one built from a DateFilter, or clears it, and then saves the group.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;

import com.garnovio.ui.Albumes;

import java.util.BitSet;
import java.util.Calendar;

public abstract class EventDialogBase extends DialogFragment {

    /**
     * filter and event are filled in by onCreateDialog and are null until then.
     */
    protected DateFilter filter;
    ImageGroup event;
    boolean dirty = false;
    protected TextView titleView;

    /**
     * Parameters land in differently named fields: repeatMode in freqHours, frequency in
     * freqMinutes, frequencyMinutes in schedule.endMinute, typeHour in type, typeMinute in
     * frequency, and imageOrder in mode.
     */
    final ImageGroup createEvent(String eventName, int repeatMode, int frequency,
                           int eventType, int frequencyMinutes, int typeHour,
                           int typeMinute, int imageOrder, BitSet weekDays) {
        ImageGroup newEv = GroupStore.createGroup(
                getActivity().getApplicationContext(),null, eventName, 0);
        newEv.freqHours = repeatMode;
        newEv.freqMinutes = frequency;
        newEv.taskType = eventType;

        ImageSchedule schedule = new ImageSchedule();
        // The schedule's startHour, startMinute and endHour are fixed values here, not taken from
        // the arguments.
        schedule.startHour = 1;
        schedule.startMinute = 0;
        schedule.endHour = 1980;
        schedule.endMinute = frequencyMinutes;
        schedule.type = typeHour;
        schedule.frequency = typeMinute;
        schedule.mode = imageOrder;
        // With null weekDays the schedule keeps its own default days.
        if (weekDays != null) {
            schedule.days = weekDays;
        }
        GroupStore.insertSchedule(getActivity().getApplicationContext(),schedule);

        // taskId is read from schedule.id only after insertSchedule, so it holds whatever id that
        // call left on the schedule.
        newEv.taskId = schedule.id;
        newEv.schedule = schedule;

        // The next trigger is computed on the group before it is saved. Here, unlike in
        // applyFilter, the boolean result is not checked.
        ScheduleCalculator.computeNextTrigger(newEv, -1);
        GroupStore.updateGroup(getActivity().getApplicationContext(), newEv, true);
        ((Albumes) getActivity()).adapter.items.add(newEv);
        return newEv;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must implement StateProvider, or this cast throws.
        StateProvider host = (StateProvider) this.getActivity();
        this.filter = host.getSettings();
        this.event = host.getCurrent();
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Returns the dialog shown under the tag DPROG, the tag AssistChoiceListener uses, or null
     * when none is attached.
     */
    public final ScheduleDialogFragment findProgressDialog() {
        return (ScheduleDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("DPROG");
    }

    /**
     * Returns false only when no next trigger can be computed. By then the old schedule is already
     * deleted from the store, while the group is not saved and the filter is not reset.
     */
    public final boolean applyFilter(int filterMode, DateFilter filter) {

        // Any existing schedule is deleted first, so the group always ends up with a fresh
        // schedule or none.
        if (event.schedule != null) {
            GroupStore.deleteSchedule(getActivity().getApplicationContext(),
                    event.schedule.id);
            event.schedule.id = -1;
            event.schedule = null;
            event.taskId = -1;
        }

        ImageSchedule sched = null;

        // Mode 0 removes scheduling entirely; any other mode becomes the group's taskType.
        if (filterMode == 0) {
            event.resetSchedule();
            event.taskType = 0;
        } else {
            event.freqHours = filter.periodStart;
            event.freqMinutes = filter.periodEnd;

            sched = new ImageSchedule();
            event.schedule = sched;
            // The weekday set is cloned so that later changes to the filter do not alter the
            // schedule. A null set means every day.
            sched.days = (filter.weekdays != null) ?
                    (BitSet) filter.weekdays.clone() : ImageSchedule.allDays();

            Calendar today = Calendar.getInstance();
            // Date parts still at -1 fall back to today's date. For example, day -1 with month 4
            // takes today's day of the month and keeps 4. Today's month comes from Calendar.MONTH,
            // which counts from 0.
            sched.startHour = (filter.day >= 0) ? filter.day : today.get(Calendar.DATE);
            sched.startMinute = (filter.month >= 0) ? filter.month : today.get(Calendar.MONTH);
            sched.endHour = (filter.year >= 0) ? filter.year : today.get(Calendar.YEAR);

            // Time fields are copied crosswise: startMinute to endMinute, startHour to type,
            // endMinute to frequency, and endHour to mode.
            sched.endMinute = filter.startMinute;
            sched.type = filter.startHour;
            sched.frequency = filter.endMinute;
            sched.mode = filter.endHour;

            event.taskType = filterMode;
            boolean check = ScheduleCalculator.computeNextTrigger(event, -1);
            Log.d("garnovioService", "fxs ok " + check);
            if (!check) {
                return false;
            }
        }

        // Only a schedule whose id is below 0 is inserted, and the group then takes that id as its
        // taskId.
        if (sched != null && sched.id < 0) {
            GroupStore.insertSchedule(getActivity().getApplicationContext(), sched);
            event.taskId = sched.id;
            event.schedule = sched;
        }
        GroupStore.updateGroup(getActivity().getApplicationContext(), event, true);
        // The filter is cleared only after a successful save.
        filter.reset();
        return true;
    }
}
