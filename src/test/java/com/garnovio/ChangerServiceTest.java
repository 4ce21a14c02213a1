/*
 * Robolectric tests that drive GarnovioChanger through boot, alarm, widget, shortcut and
 * reactivation broadcasts, through wake-locked starts and through a bound main screen, then check
 * the scheduled alarms, the stored prefs, the system wallpaper and the album's stored position.
 * The setup builds a two-image album that changes every hour and creates one service controller,
 * so every start in a test reaches the same service instance. Receivers only queue a service
 * start, so the helpers idle the main looper and then hand the queued start intent to that
 * controller by hand. Without that step the service never runs its work.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.TextView;

import com.garnovio.servicios.GarnovioChanger;
import com.garnovio.servicios.NextWP;
import com.garnovio.servicios.ReactivacionServicio;
import com.garnovio.servicios.ReceptorAlarma;
import com.garnovio.ui.MainpWall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.GarnovioConnector;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.WallpaperUtils;

/** Job 9: the changer service, its receivers and alarms, and the screens bound to it. */
@RunWith(RobolectricTestRunner.class)
public class ChangerServiceTest extends AppTestBase {

    /**
     * Media id of the red image, kept so a test can delete it from the media store or use it as
     * the last wallpaper shown.
     */
    private long red;
    private ImageGroup holidays;
    /**
     * Created once in setup and shared by every delivered start; the wake lock and stop tests rely
     * on the starts all reaching this single instance.
     */
    private ServiceController<GarnovioChanger> changer;

    @Before
    public void albumChangingEveryHour() throws Exception {
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        // Random order is off here so the order tests see the album's own order; the random test
        // turns it back on.
        AppPrefs.putPref("randomMod", false, app, true);
        red = image("DCIM/Camera", "red.png", Color.RED);
        long green = image("DCIM/Camera", "green.png", Color.GREEN);
        holidays = album("Holidays", red, green);
        everyHours(holidays, 1);
        // the last wallpaper shown is still on the device, so the boot start does not wait for it
        AppPrefs.putPref("uIFdiM", red, app, false);
        changer = Robolectric.buildService(GarnovioChanger.class).create();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose pending intent targets the given receiver class, or
     * null when none does; the stop tests use the null to prove an alarm was cancelled.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Sends a broadcast and runs the service start it causes. */
    private void broadcastAndRun(Intent broadcast) {
        app.sendBroadcast(broadcast);
        idle();
        deliver(changer, nextServiceStart(GarnovioChanger.class));
    }

    private void boot() {
        broadcastAndRun(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    private void fireChangeAlarm() throws Exception {
        alarmFor(ReceptorAlarma.class).operation.send();
        idle();
        deliver(changer, nextServiceStart(GarnovioChanger.class));
    }

    /**
     * Samples pixel (1,1) of the system wallpaper and returns 0 when none is set, so a colour
     * assertion fails on a mismatch instead of throwing on a null bitmap.
     */
    private int wallpaperColor() {
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        return wallpaper == null ? 0 : wallpaper.getPixel(1, 1);
    }

    /**
     * Reads the group again from GroupStore because the service updates the stored copy, and the
     * holidays object from setup is never refreshed.
     */
    private int order() {
        return GroupStore.getGroup(app, holidays.idGroup).lastImgOrder;
    }

    @Test
    public void bootSetsTheChangeAndReactivationAlarms() {
        // Taken before boot, so the trigger time can be bounded from both sides however long the
        // boot start takes.
        long before = System.currentTimeMillis();
        boot();

        ShadowAlarmManager.ScheduledAlarm change = alarmFor(ReceptorAlarma.class);
        assertEquals(1, shadowOf(change.operation).getSavedIntent().getIntExtra("tplM", -1));
        long at = AppPrefs.getPrefs(app).getLong("sgCGA", -1);
        assertEquals(at, change.triggerAtTime);
        // The change alarm must fall 46,500 ms after a moment between the start and the end of
        // boot; a trigger 46,500 ms after a boot that took 0 ms passes at the lower bound.
        assertTrue(at >= before + 46500 && at <= System.currentTimeMillis() + 46500);
        assertEquals(holidays.idGroup, AppPrefs.getPrefs(app).getInt("sgG", -1));

        ShadowAlarmManager.ScheduledAlarm reactivation = alarmFor(ReactivacionServicio.class);
        // The reactivation alarm fires 37,000 ms after the change alarm and then repeats every
        // hour (3,600,000 ms).
        assertEquals(at + 37000, reactivation.triggerAtTime);
        assertEquals(3600000L, reactivation.interval);
        // After scheduling, the boot start stops the service itself, so no running service is left
        // behind.
        assertTrue(shadowOf(changer.get()).isStoppedBySelf());
    }

    @Test
    public void alarmSetsTheNextImagesInOrderAndSchedulesAgain() throws Exception {
        boot();
        fireChangeAlarm();
        assertEquals(Color.RED, wallpaperColor());
        // The first change shows red and stores position 1; the next two show green at 2, then
        // wrap back to red at 1.
        assertEquals(1, order());
        long next = AppPrefs.getPrefs(app).getLong("sgCGA", -1);
        // every hour, counted from the schedule's start at midnight
        assertTrue(next > System.currentTimeMillis() && next <= System.currentTimeMillis() + 3601500L);

        fireChangeAlarm();
        assertEquals(Color.GREEN, wallpaperColor());
        assertEquals(2, order());
        fireChangeAlarm();
        assertEquals(Color.RED, wallpaperColor());
        assertEquals(1, order());
    }

    @Test
    public void randomOrderSetsAnImageNotYetViewed() throws Exception {
        AppPrefs.putPref("randomMod", true, app, true);
        boot();
        fireChangeAlarm();
        int first = wallpaperColor();
        fireChangeAlarm();
        // With only two images and none yet viewed, the second random pick has to be the image the
        // first pick did not show.
        assertTrue(wallpaperColor() != first);
    }

    @Test
    public void anImageThatCannotBeLoadedNotifies() throws Exception {
        boot();
        // the picture was removed from the device
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + red, null);
        // Loading red now fails, so the change posts exactly one notification titled with the
        // album error text and the album name, and the stored position still moves to 1.
        fireChangeAlarm();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.albumError) + " Holidays",
                shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals(1, order());
    }

    @Test
    public void switchNowAndSkipComeFromTheWidgetAndTheShortcut() {
        boot();
        // A tap carrying tplM 8 and a group id in pmICMl sets that group's first image right away.
        Intent widgetTap = new Intent(app, ReceptorAlarma.class).putExtra("tplM", 8).putExtra("pmICMl", holidays.idGroup);
        broadcastAndRun(widgetTap);
        assertEquals(Color.RED, wallpaperColor());
        assertEquals(1, order());

        // tplM 9 only moves the position on to 2; the wallpaper stays red.
        broadcastAndRun(new Intent(app, ReceptorAlarma.class).putExtra("tplM", 9));
        assertEquals(2, order());
        assertEquals(Color.RED, wallpaperColor());

        // The shortcut activity finishes at once and leaves a service start behind; running it
        // moves on from position 2 and wraps to 1, so red shows again.
        NextWP shortcut = Robolectric.buildActivity(NextWP.class).setup().get();
        assertTrue(shortcut.isFinishing());
        deliver(changer, nextServiceStart(GarnovioChanger.class));
        assertEquals(Color.RED, wallpaperColor());
        assertEquals(1, order());
    }

    @Test
    public void skipFromAMissingPositionStartsOverAndWithoutAGroupDoesNothing() {
        // an album whose images were all taken out has no image at its position
        ImageGroup emptied = GroupStore.getGroup(app, album("Emptied").idGroup);
        // Position 5 in an album with no images points past its end, and a skip must reset the
        // position to 1.
        emptied.lastImgOrder = 5;
        GroupStore.updateGroup(app, emptied, true);
        AppPrefs.putPref("cAG", emptied.idGroup, app, false);
        deliver(changer, new Intent(app, GarnovioChanger.class).putExtra("tplM", 9));
        assertEquals(1, GroupStore.getGroup(app, emptied.idGroup).lastImgOrder);

        // With cAG set to -1 there is no current group, and the skip must finish without the crash
        // reporter writing any trace files.
        AppPrefs.putPref("cAG", -1, app, false);
        deliver(changer, new Intent(app, GarnovioChanger.class).putExtra("tplM", 9));
        assertFalse(CrashReporter.getInstance(app).hasTraceFiles());
    }

    @Test
    public void reactivationRestartsTheServiceAndBootNeedsSendingOn() {
        // The reactivation receiver passes its tplM value of 4 on to the service start it queues.
        new ReactivacionServicio().onReceive(app, new Intent(app, ReactivacionServicio.class).putExtra("tplM", 4));
        assertEquals(4, nextServiceStart(GarnovioChanger.class).getIntExtra("tplM", -1));

        // With SEnd false, the boot broadcast queues no service start at all.
        AppPrefs.putPref("SEnd", false, app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(nextServiceStart(GarnovioChanger.class));
    }

    @Test
    public void eventStartingBeforeTheNextChangeTakesTheAlarm() {
        ImageGroup party = GroupStore.createGroup(app, null, "Party", 1);
        GroupStore.insertTracks(app, false, new long[]{red}, null, party.idGroup, -1, 1);
        // the album now changes every two days at midnight (a day ahead at least, even just before
        // midnight), and the event starts in two minutes
        everyHours(GroupStore.getGroup(app, holidays.idGroup), 48);
        java.util.Calendar soon = java.util.Calendar.getInstance();
        soon.add(java.util.Calendar.MINUTE, 2);
        // Seconds and milliseconds are zeroed because the schedule keeps only the minute, and the
        // stored trigger is compared with this calendar to the millisecond.
        soon.set(java.util.Calendar.SECOND, 0);
        soon.set(java.util.Calendar.MILLISECOND, 0);
        party.schedule = new unnamed.ImageSchedule();
        // The schedule fields hold the day, month, year, hour and minute in this order, the same
        // layout ImportTest reads back after creating an event.
        party.schedule.startHour = soon.get(java.util.Calendar.DATE);
        party.schedule.startMinute = soon.get(java.util.Calendar.MONTH);
        party.schedule.endHour = soon.get(java.util.Calendar.YEAR);
        party.schedule.endMinute = soon.get(java.util.Calendar.HOUR_OF_DAY);
        party.schedule.type = soon.get(java.util.Calendar.MINUTE);
        party.schedule.frequency = 24;
        party.schedule.mode = 0;
        party.taskType = 160;
        // The next trigger has to be computed before the schedule is stored, so the stored
        // schedule already carries it.
        unnamed.ScheduleCalculator.computeNextTrigger(party, -1);
        GroupStore.insertSchedule(app, party.schedule);
        // The id is read after insertSchedule, which sets it, and it links the group to its
        // schedule.
        party.taskId = party.schedule.id;
        GroupStore.updateGroup(app, party, true);
        AppPrefs.putPref("cAG", holidays.idGroup, app, false);

        // The event's start two minutes from now comes before the album's next change at least a
        // day ahead, so it takes sgG and its exact start time goes into sgCGA.
        deliver(changer, new Intent(app, GarnovioChanger.class).putExtra("tplM", 4));

        assertEquals(party.idGroup, AppPrefs.getPrefs(app).getInt("sgG", -1));
        assertEquals(soon.getTimeInMillis(), AppPrefs.getPrefs(app).getLong("sgCGA", -1));
    }

    /**
     * Checks computeNextRunTime without the service: a repeating album advances in whole steps of
     * its frequency from its start time, a frequency of zero yields -1, and an event of group type
     * 1 returns its start unchanged.
     */
    @Test
    public void nextRunTimeFollowsTheFrequencyOrTheEventStart() {
        long now = System.currentTimeMillis();
        ImageGroup album = new ImageGroup();
        album.start = now - 150 * 60000L;
        album.freqHours = 1;
        album.freqMinutes = 0;
        // two whole hours have passed since the start, so the next run is the third, plus 1.5 s
        assertEquals(album.start + 3 * 3600000L + 1500, WallpaperUtils.computeNextRunTime(album, false));
        album.freqHours = 0;
        assertEquals(-1, WallpaperUtils.computeNextRunTime(album, false));

        ImageGroup event = new ImageGroup();
        event.groupType = 1;
        event.start = now + 60000L;
        // An event's future start is returned as is, without the 1,500 ms added for repeating
        // albums.
        assertEquals(event.start, WallpaperUtils.computeNextRunTime(event, false));
    }

    @Test
    public void wakeLockIsHeldWhileWorkIsPendingAndReleasedAfter() {
        // several starts before the service stops, each adding its references
        for (int start = 0; start < 6; start++) {
            GarnovioChanger.startWakefulService(app, new Intent(app, GarnovioChanger.class).putExtra("tplM", 4));
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            deliver(changer, nextServiceStart(GarnovioChanger.class));
        }
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        changer.destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void boundMainScreenFollowsTheServiceAndStopCancelsTheAlarms() throws Exception {
        // Binds the main screen to the real binder of the shared service, so the callback it
        // registers is counted on that same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GarnovioChanger.class), changer.get().onBind(new Intent()));
        MainpWall main = Robolectric.buildActivity(MainpWall.class).setup().get();
        idle();
        assertEquals(1, GarnovioChanger.getCallbacks(changer.get()).getRegisteredCallbackCount());

        boot();
        fireChangeAlarm();
        long next = AppPrefs.getPrefs(app).getLong("sgCGA", -1);
        // After the change, the main screen's summary shows the new trigger time formatted by
        // formatTime with argument 5.
        assertEquals(WallpaperUtils.formatTime(next, 5), ((TextView) main.findViewById(R.id.mSummTime)).getText().toString());

        assertTrue(GarnovioConnector.getInstance(app).sendNotification(holidays.idGroup));
        shadowOf(main).clickMenuItem(R.id.m_stop);
        assertNull(alarmFor(ReactivacionServicio.class));
        assertNull(alarmFor(ReceptorAlarma.class));
        // The default here is 0, so reading -1 proves the stop wrote -1 to the key rather than
        // removing it.
        assertEquals(-1, AppPrefs.getPrefs(app).getLong("sgCGA", 0));
        // a change broadcast already on its way finds sending off and changes nothing
        int order = order();
        // A tplM 1 start that arrives after the stop must leave both the position and the
        // wallpaper as they were.
        broadcastAndRun(new Intent(app, ReceptorAlarma.class).putExtra("tplM", 1));
        assertEquals(order, order());
        assertEquals(Color.RED, wallpaperColor());
    }

    @Test
    public void stopThroughAServiceThatSetNoAlarmStillCancelsTheChange() {
        boot();
        // A second instance that scheduled nothing itself; the change alarm it must cancel was set
        // by the boot start on the other instance.
        GarnovioChanger fresh = Robolectric.buildService(GarnovioChanger.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GarnovioChanger.class), fresh.onBind(new Intent()));
        MainpWall main = Robolectric.buildActivity(MainpWall.class).setup().get();
        idle();
        shadowOf(main).clickMenuItem(R.id.m_stop);
        assertNull(alarmFor(ReceptorAlarma.class));
        // Stopping also writes -1 to both sgCGA and sgG, and the defaults of 0 show these values
        // were written by the stop.
        assertEquals(-1, AppPrefs.getPrefs(app).getLong("sgCGA", 0));
        assertEquals(-1, AppPrefs.getPrefs(app).getInt("sgG", 0));
    }
}
