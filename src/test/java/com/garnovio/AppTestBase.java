/*
 * Base class for the Robolectric tests. Before each test it registers MediaStoreStub as the media
 * provider, makes AsyncTask work run inline and resets the app's static fields; after each test it
 * waits on GroupStore's lock. Helpers create image files and albums, drive dialogs and time
 * pickers, run the main looper and read started intents. The dialog helpers idle first, so pending
 * work has run before the next dialog is looked up.
 */
package com.garnovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import devicestub.MediaStoreStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageSchedule;
import unnamed.ScheduleCalculator;

/**
 * Each test starts as a fresh install: the MediaStore stand-in is registered, the app's
 * process-wide state is cleared, and background tasks run at once.
 */
public abstract class AppTestBase {

    /**
     * The Robolectric application, fetched again in each setup.
     */
    protected Application app;

    @Before
    public void setUpDevice() {
        // Setting the garnovio.log system property sends Android log output to standard out.
        if (System.getProperty("garnovio.log") != null) {
            ShadowLog.stream = System.out;
        }
        app = RuntimeEnvironment.getApplication();
        // Answers the "media" authority, so MediaStore queries and inserts reach MediaStoreStub.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // AsyncTask bodies run synchronously on the calling thread, so their results exist as soon
        // as the starting call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // static state of the app's process, which Robolectric keeps between tests
        ReflectionHelpers.setStaticField(com.garnovio.ui.InitpWall.class, "dialogShown", false);
        // Private fields are set through ReflectionHelpers and the public ones after them are
        // assigned directly. A field left out here keeps whatever an earlier test put in it.
        ReflectionHelpers.setStaticField(unnamed.CrashReporter.class, "instance", null);
        ReflectionHelpers.setStaticField(unnamed.CrashReporter.class, "reportCount", 0);
        ReflectionHelpers.setStaticField(unnamed.FavoriteWidgets.class, "instance", null);
        ReflectionHelpers.setStaticField(unnamed.ImportSettings.class, "inst", null);
        ReflectionHelpers.setStaticField(unnamed.GarnovioConnector.class, "service", null);
        ReflectionHelpers.setStaticField(com.garnovio.servicios.GarnovioChanger.class, "screenReceiver", null);
        ReflectionHelpers.setStaticField(com.garnovio.ui.Album.class, "dateFilter", null);
        ReflectionHelpers.setStaticField(com.garnovio.servicios.WakefulIntentService.class, "wakeLock", null);
        ReflectionHelpers.setStaticField(com.garnovio.ui.Albumes.class, "launchHintShown", false);
        ReflectionHelpers.setStaticField(com.garnovio.ui.Scheduler.class, "firstRunShown", false);
        ReflectionHelpers.setStaticField(com.garnovio.ui.Album.class, "startupDone", false);
        ReflectionHelpers.setStaticField(com.garnovio.ui.Album.class, "switchShown", false);
        ReflectionHelpers.setStaticField(unnamed.GalleryController.class, "emptyDialogShown", false);
        unnamed.GarnovioConnector.instance = null;
        unnamed.WallpaperUtils.bucketList = null;
        com.garnovio.ui.ActividadComun.currentTask = null;
        com.garnovio.ui.ActividadComun.progressDialog = null;
        com.garnovio.ui.ActividadComun.isSkipping = false;
        com.garnovio.servicios.GarnovioChanger.enabled = true;
        com.garnovio.servicios.UpdateServiceW.widgetGroup = null;
        com.garnovio.servicios.UpdateServiceW.widgetImage = null;
    }

    @After
    public void closeDatabase() {
        // Waits for GroupStore's lock after every test; AlbumsTest checks that this leaves its one
        // permit free, so no test ends while holding it.
        GroupStore.waitForLock(app);
    }

    /** Writes a PNG into a folder of external storage and adds it to the MediaStore. */
    protected long image(String folder, String name, int color) throws IOException {
        // Returns the MediaStore id that the provider gave the new row, ready to pass to album().
        return MediaStoreStub.addImage(app, png(folder, name, color));
    }

    /** Writes a PNG into a folder of external storage, which the MediaStore does not hold yet. */
    protected static File png(String folder, String name, int color) throws IOException {
        // The result of mkdirs is ignored: an existing folder is fine, and a real failure shows up
        // when the file is opened.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // A 64 by 48 bitmap in one colour, so tests can check any pixel of a thumbnail.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the colour survives
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** An album holding the given MediaStore images, as ImageSelection stores them. */
    protected ImageGroup album(String name, long... imageIds) {
        // Passing no ids gives an empty album.
        ImageGroup group = GroupStore.createGroup(app, null, name, 0);
        GroupStore.insertTracks(app, false, imageIds, null, group.idGroup, -1, 1);
        return group;
    }

    /** Gives the group an every-day schedule repeating every given hours, as applyFilter stores it. */
    protected void everyHours(ImageGroup group, int hours) {
        group.freqHours = hours;
        group.freqMinutes = 0;
        group.taskType = 10;
        ImageSchedule schedule = new ImageSchedule();
        schedule.days = ImageSchedule.allDays();
        Calendar today = Calendar.getInstance();
        schedule.startHour = today.get(Calendar.DATE);
        schedule.startMinute = today.get(Calendar.MONTH);
        schedule.endHour = today.get(Calendar.YEAR);
        group.schedule = schedule;
        // The next trigger is computed before the schedule is inserted, and the schedule must be
        // inserted before its id is copied into taskId and the group is saved.
        ScheduleCalculator.computeNextTrigger(group, -1);
        GroupStore.insertSchedule(app, schedule);
        group.taskId = schedule.id;
        GroupStore.updateGroup(app, group, true);
    }

    /** Makes an e-mail app available, as canSendEmail looks for one. */
    protected void installMailApp() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        // Registers the resolve info for an ACTION_SEND intent of type message/rfc822, so a query
        // for that intent finds the app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper without moving the clock, so delayed posts
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread, so delayed posts such as thumbnail batches run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Draws frames of the window for a second, as the device's renderer does, so view animations run. */
    protected static void renderFrames(View root) {
        // The root must be laid out, because a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        // 20 frames with 50 ms idled after each cover one second. mDrawingTime is set to the
        // current uptime so that animations compute their progress for that frame.
        for (int frame = 0; frame < 20; frame++) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Takes the app's next start of the given service with a reason, skipping the others and binds. */
    protected Intent nextServiceStart(Class<?> service) {
        // Every intent taken from the queue is consumed, skipped ones included, so a later call
        // cannot see them; the result is null when the queue runs out.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(service.getName()) && i.hasExtra("tplM")) {
                return i;
            }
        }
        return null;
    }

    /** Delivers a start command to the service, as the system does, and waits until its worker is done. */
    protected static <T extends Service> T deliver(ServiceController<T> controller, Intent intent) {
        T service = controller.get();
        // Calls onStartCommand directly with flags 0 and start id 1. It then idles the looper in
        // the service's mServiceLooper field, so the service must have one, and finally the main
        // looper for anything posted back.
        service.onStartCommand(intent, 0, 1);
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        idle();
        return service;
    }

    /** Answers the time-from and time-to pickers that follow each other. */
    protected static void pickTimes(int fromHour, int fromMinute, int toHour, int toMinute) {
        // The to picker only appears after the from picker is confirmed, so each is fetched after
        // the previous click.
        TimePickerDialog from = (TimePickerDialog) latestDialog();
        from.updateTime(fromHour, fromMinute);
        click(from, AlertDialog.BUTTON_POSITIVE);
        TimePickerDialog to = (TimePickerDialog) latestDialog();
        to.updateTime(toHour, toMinute);
        click(to, AlertDialog.BUTTON_POSITIVE);
    }

    protected static AlertDialog latestDialog() {
        // Idles first so that dialogs shown by queued work exist. The result is null when no
        // dialog has been shown, and a TimePickerDialog casts fine because it is an AlertDialog.
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static void click(AlertDialog dialog, int button) {
        // getButton works only once the dialog is shown; the idle afterwards runs what the click
        // queued.
        dialog.getButton(button).performClick();
        idle();
    }

    /** The next activity or service start the app asked for, whoever asked. */
    protected Intent nextStarted() {
        // Pops the next entry from the started-activities queue; null once it is empty.
        return shadowOf(app).getNextStartedActivity();
    }
}
