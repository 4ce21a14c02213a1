/*
 * Drives the events scheduler screen through its own dialogs and the image picker, then tests the
 * scheduling classes directly. Those tests cover TaskQueue ordering, ScheduleCalculator's
 * next-trigger and quiet-window rules, and the day text and bit-set helpers. schedulerWithNewEvent
 * names a group, picks the green image in ImageSelection and feeds the picker's result back before
 * resuming. birthday() re-reads the first subgroup, so each test relies on that event being the
 * only one. group() builds unsaved groups whose schedule covers every day from 00:00 to 24:00.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovio.ui.ImageSelection;
import com.garnovio.ui.Scheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageSchedule;
import unnamed.ScheduleCalculator;
import unnamed.TaskQueue;
import unnamed.WallpaperUtils;

/** Job 8: the events scheduler, and the schedule rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerTest extends AppTestBase {

    /**
     * Media id of the green image; picked in ImageSelection and expected back as the event's
     * idSampleImage.
     */
    private long green;

    @Before
    public void deviceImages() throws Exception {
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        image("DCIM/Camera", "red.png", Color.RED);
        green = image("DCIM/Camera", "green.png", Color.GREEN);
    }

    private static String text(GridView grid, int cell, int id) {
        return ((TextView) grid.getChildAt(cell).findViewById(id)).getText().toString();
    }

    /** Creates an event named Birthday with the green image, through the scheduler's own dialogs. */
    private ActivityController<Scheduler> schedulerWithNewEvent() {
        ActivityController<Scheduler> controller = Robolectric.buildActivity(Scheduler.class).setup();
        Scheduler scheduler = controller.get();
        // The dialog shown on opening is dismissed with its negative button before the new-event
        // menu item is clicked.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        shadowOf(scheduler).clickMenuItem(R.id.m_new_ev);
        AlertDialog name = latestDialog();
        ((EditText) name.findViewById(R.id.groupName)).setText("Birthday");
        click(name, AlertDialog.BUTTON_POSITIVE);
        // Clicking the first row of the list dialog that follows naming starts ImageSelection for
        // a result.
        shadowOf((ListView) shadowOf(latestDialog()).getView()).performItemClick(0);

        Intent pick = shadowOf(scheduler).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra("PARAM_singleSelection", false));
        ImageSelection picker = Robolectric.buildActivity(ImageSelection.class, pick).setup().get();
        // settle() runs before the click so the grid has its cells; cell 1 is the green image,
        // since red was added first.
        settle();
        shadowOf((GridView) picker.findViewById(R.id.gridImageGroup)).performItemClick(1);
        idle();
        // The picker's result is handed to the scheduler with receiveResult, then start and resume
        // let the scheduler show the new event.
        shadowOf(scheduler).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.start().resume();
        idle();
        return controller;
    }

    private ImageGroup birthday() {
        // Re-reads the group by id so that schedule and task fields come from GroupStore rather
        // than from the subgroup listing.
        return GroupStore.getGroup(app, ((ImageGroup) GroupStore.getSubgroups(app).get(0)).idGroup);
    }

    @Test
    public void newEventGetsItsImageDateAndTimes() {
        Scheduler scheduler = schedulerWithNewEvent().get();
        GridView grid = scheduler.findViewById(R.id.gridEvents);
        assertEquals("Birthday", text(grid, 0, R.id.grpListEventName));
        assertEquals(green, birthday().idSampleImage);

        grid.getChildAt(0).findViewById(R.id.addSchedule).performClick();
        // The add button opens a date picker first; pickTimes then supplies start 09:15 and end
        // 17:45.
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        date.updateDate(2027, Calendar.MARCH, 14);
        click(date, AlertDialog.BUTTON_POSITIVE);
        pickTimes(9, 15, 17, 45);

        ImageGroup stored = birthday();
        // For this dated event, startHour, startMinute and endHour hold day, month and year.
        // endMinute, type, frequency and mode hold the times 9, 15, 17 and 45, which
        // formatTimeRange renders as 09:15 - 17:45.
        assertEquals(160, stored.taskType);
        assertEquals(Arrays.asList(14, Calendar.MARCH, 2027),
                Arrays.asList(stored.schedule.startHour, stored.schedule.startMinute, stored.schedule.endHour));
        assertEquals("09:15 - 17:45", ImageSchedule.formatTimeRange(stored.schedule.endMinute, stored.schedule.type,
                stored.schedule.frequency, stored.schedule.mode));
        // The grid cell shows the month abbreviated and the two times separately.
        assertEquals("Mar", text(grid, 0, R.id.monthFrom));
        assertEquals("09:15", text(grid, 0, R.id.timeFromLateral));
        assertEquals("17:45", text(grid, 0, R.id.timeToLateral));
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        Scheduler scheduler = schedulerWithNewEvent().get();
        GridView grid = scheduler.findViewById(R.id.gridEvents);
        grid.getChildAt(0).findViewById(R.id.addSchedule).performClick();
        // The date is accepted as offered. An end of 08:00 before a start of 18:00 brings the
        // dialogInvalidTimeTo message, and nothing is stored, so schedule stays null.
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        pickTimes(18, 0, 8, 0);

        assertEquals(app.getString(R.string.dialogInvalidTimeTo), shadowOf(latestDialog()).getMessage().toString());
        assertNull(birthday().schedule);
    }

    @Test
    public void longPressDeletesTheEvent() {
        Scheduler scheduler = schedulerWithNewEvent().get();
        GridView grid = scheduler.findViewById(R.id.gridEvents);
        // Long press on the image opens the delete confirmation. renderFrames lets the grid redraw
        // after accepting, and with the only event gone, getSubgroups returns null rather than an
        // empty list.
        grid.getChildAt(0).findViewById(R.id.imgItem).performLongClick();
        AlertDialog delete = latestDialog();
        assertEquals(app.getString(R.string.dDeleteEvent), shadowOf(delete).getMessage().toString());
        click(delete, AlertDialog.BUTTON_POSITIVE);
        renderFrames(scheduler.getWindow().getDecorView());
        assertNull(GroupStore.getSubgroups(app));
    }

    private static ImageGroup group(int id, int taskType, long start, long finish) {
        ImageGroup g = new ImageGroup();
        g.idGroup = id;
        g.groupName = "g" + id;
        g.taskType = taskType;
        g.start = start;
        g.finish = finish;
        g.freqHours = 1;
        g.freqMinutes = 0;
        g.schedule = new ImageSchedule();
        g.schedule.days = ImageSchedule.allDays();
        g.schedule.endMinute = 0;
        g.schedule.type = 0;
        g.schedule.frequency = 24;
        g.schedule.mode = 0;
        return g;
    }

    @Test
    public void queueSortsReadyTimedAndIdleGroups() {
        // One group per case: ready groups started in the past and finish in the future, timed
        // ones start later, and the idle one has start and finish of -1.
        long now = System.currentTimeMillis();
        ImageGroup idle = group(1, 10, -1, -1);
        ImageGroup later = group(2, 10, now + 7200000L, now + 9000000L);
        ImageGroup soon = group(3, 10, now + 3600000L, now + 9000000L);
        ImageGroup ready = group(4, 10, now - 3600000L, now + 3600000L);
        ImageGroup readyDays = group(5, 20, now - 3600000L, now + 3600000L);
        TaskQueue queue = new TaskQueue(new ArrayList<>(Arrays.asList(idle, later, soon, ready, readyDays)), now);

        // readyDays precedes ready although their times are equal; timed groups come in start
        // order, soon before later.
        assertEquals(Arrays.asList(readyDays, ready), queue.readySection.items);
        assertEquals(Arrays.asList(soon, later), queue.timedSection.items);
        assertEquals(Arrays.asList(idle), queue.idleSection.items);
        // get and removeAt index across ready and then timed, so index 2 is soon, the first timed
        // group. activeSize counts those two sections, 4, leaving out idle, and adding soon back
        // returns its index, 2.
        assertSame(soon, queue.get(2));
        assertEquals(4, queue.activeSize());
        assertSame(soon, queue.removeAt(2));
        assertEquals(2, queue.add(soon, now));
    }

    @Test
    public void aOneShotEventAlreadyStartedHidesItsScheduleInfo() {
        // A taskType 10 event whose range began an hour ago; the scheduler sets its info panel to
        // INVISIBLE.
        long now = System.currentTimeMillis();
        ImageGroup once = GroupStore.createGroup(app, null, "Once", 1);
        GroupStore.insertTracks(app, false, new long[]{green}, null, once.idGroup, -1, 1);
        once.taskType = 10;
        once.start = now - 3600000L;
        once.finish = now + 3600000L;
        // Takes the all-day schedule from group(); taskId is copied from schedule.id after
        // insertSchedule.
        once.schedule = group(0, 10, 0, 0).schedule;
        GroupStore.insertSchedule(app, once.schedule);
        once.taskId = once.schedule.id;
        GroupStore.updateGroup(app, once, true);

        Scheduler scheduler = Robolectric.buildActivity(Scheduler.class).setup().get();
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        GridView grid = scheduler.findViewById(R.id.gridEvents);
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.infoProgramador).getVisibility());
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds so these times compare exactly with computed
        // starts and finishes.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void nextTriggerFollowsDaysHoursAndTheYear() {
        // Wednesday 2027-03-10 12:00; weekdays Monday and Friday, 09:00 to 17:00
        ImageGroup days = group(1, 40, 0, 0);
        // Bits run from Sunday, as describeDays' "Su, Sa" for 1000001 shows, so 0100010 is Monday
        // and Friday. endMinute 9 and frequency 17 make the window 09:00 to 17:00.
        days.schedule.days = WallpaperUtils.parseBitSet("0100010");
        days.schedule.endMinute = 9;
        days.schedule.frequency = 17;
        // From Wednesday noon the next enabled day is Friday, two days on, so start and finish
        // land on that day's 09:00 and 17:00.
        assertTrue(ScheduleCalculator.computeNextTrigger(days, at(2027, Calendar.MARCH, 10, 12, 0)));
        assertEquals(at(2027, Calendar.MARCH, 12, 9, 0), days.start);
        assertEquals(at(2027, Calendar.MARCH, 12, 17, 0), days.finish);

        // on an enabled Friday before the end hour, today counts
        assertTrue(ScheduleCalculator.computeNextTrigger(days, at(2027, Calendar.MARCH, 12, 16, 0)));
        // start stays at that Friday's 09:00 although 16:00 is past it, so a window already in
        // progress is reported from its beginning.
        assertEquals(at(2027, Calendar.MARCH, 12, 9, 0), days.start);

        // a dated event ahead runs on its date; one already over this year reports false and
        // keeps its last range
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // taskType 150 reads startHour, startMinute and endHour as day, month and year; the event
        // lasts a whole day, with finish one day after start.
        ImageGroup dated = group(2, 150, 0, 0);
        dated.schedule.startHour = 14;
        dated.schedule.startMinute = Calendar.MARCH;
        dated.schedule.endHour = year + 1;
        assertTrue(ScheduleCalculator.computeNextTrigger(dated, at(year, Calendar.JUNE, 1, 0, 0)));
        assertEquals(at(year + 1, Calendar.MARCH, 14, 0, 0), dated.start);
        assertEquals(at(year + 1, Calendar.MARCH, 15, 0, 0), dated.finish);
        // With the year in the past the call returns false and leaves start and finish at the
        // previous result, so only the return value tells the two cases apart.
        dated.schedule.endHour = year - 1;
        assertFalse(ScheduleCalculator.computeNextTrigger(dated, at(year, Calendar.JUNE, 1, 0, 0)));
        assertEquals(at(year + 1, Calendar.MARCH, 14, 0, 0), dated.start);
    }

    @Test
    public void quietWindowWrapsAroundMidnight() {
        // Start 22:00 and end 06:00 cross midnight. The method returns false at 03:00 and 23:00,
        // inside that span, and true at noon and at 06:00, so the end minute itself counts as
        // outside.
        ImageSchedule night = new ImageSchedule();
        night.endMinute = 22;
        night.type = 0;
        night.frequency = 6;
        night.mode = 0;
        assertFalse(ScheduleCalculator.isInQuietWindow(night, at(2027, Calendar.MARCH, 10, 3, 0)));
        assertFalse(ScheduleCalculator.isInQuietWindow(night, at(2027, Calendar.MARCH, 10, 23, 0)));
        assertTrue(ScheduleCalculator.isInQuietWindow(night, at(2027, Calendar.MARCH, 10, 12, 0)));
        assertTrue(ScheduleCalculator.isInQuietWindow(night, at(2027, Calendar.MARCH, 10, 6, 0)));
    }

    @Test
    public void dayTextListsChosenDaysOnlyForDayModes() {
        // Chosen days are listed only for taskType 20; 30 and 40 give allDays even for a weekend
        // set. formatBitSet turns the set back into the string parseBitSet read.
        BitSet weekend = WallpaperUtils.parseBitSet("1000001");
        assertEquals("Su, Sa", ImageSchedule.describeDays(20, weekend, app));
        assertEquals(app.getString(R.string.allDays), ImageSchedule.describeDays(30, weekend, app));
        assertEquals(app.getString(R.string.allDays), ImageSchedule.describeDays(40, ImageSchedule.allDays(), app));
        assertEquals("1000001", WallpaperUtils.formatBitSet(weekend));
    }
}
