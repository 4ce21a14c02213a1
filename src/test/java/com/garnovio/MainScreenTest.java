/*
 * Runs the main screen activity under Robolectric in advanced mode with one album of three images.
 * The tests check its summary fields, its switch and skip buttons, its links, its menu items and
 * the basic-mode dialog, plus the ordering and time-format helpers the screen relies on. The
 * @Before method stores preferences and builds the album before any test opens the activity, so
 * every test starts from that state. open() builds the activity through its whole setup and then
 * calls idle() before any view is read. wallpaperColor identifies the current wallpaper by one
 * pixel, which tests compare with the solid colours the images were made from.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Menu;
import android.widget.TextView;

import com.garnovio.general.Preferences42;
import com.garnovio.servicios.GarnovioChanger;
import com.garnovio.ui.Album;
import com.garnovio.ui.Albumes;
import com.garnovio.ui.MainpWall;
import com.garnovio.ui.Scheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.WallpaperUtils;

/** Job 2 (main screen), job 3 (its menu) and job 14 (the mode dialog it opens). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    private ImageGroup holidays;

    @Before
    public void advancedModeWithAnAlbum() throws Exception {
        // Both preferences are stored before any activity is built, so open() already sees
        // advanced mode. randomMod false keeps image order sequential, which lets the switch test
        // predict red and then blue.
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        AppPrefs.putPref("randomMod", false, app, true);
        // Three solid-colour images in one folder, so a single pixel names the image. Their album
        // order is red, green, blue (orders 0, 1, 2), which the order and colour assertions below
        // rely on.
        holidays = album("Holidays", image("DCIM/Camera", "red.png", Color.RED),
                image("DCIM/Camera", "green.png", Color.GREEN), image("DCIM/Camera", "blue.png", Color.BLUE));
        everyHours(holidays, 1);
    }

    private MainpWall open() {
        MainpWall main = Robolectric.buildActivity(MainpWall.class).setup().get();
        // Runs after setup so that work the activity posted has finished and the summary views are
        // filled before tests read them.
        idle();
        return main;
    }

    private int wallpaperColor() {
        // Reads the system-flag bitmap recorded by the shadow WallpaperManager. The centre pixel
        // is enough because every test image is one colour, so scaling cannot change the answer.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        return wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
    }

    private String text(MainpWall main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNextChangeAndSwitchesOrSkips() {
        // One hour ahead, stored under sgCGA before open() so the screen shows this time in its
        // date and time fields.
        long next = System.currentTimeMillis() + 3600000L;
        AppPrefs.putPref("sgCGA", next, app, false);
        MainpWall main = open();

        assertEquals("Holidays", text(main, R.id.mSummType));
        // Expected text comes from WallpaperUtils.formatTime with the same codes rather than
        // literal strings, so the assertion does not depend on locale or time zone.
        assertEquals(WallpaperUtils.formatTime(next, 7), text(main, R.id.mSummDate));
        assertEquals(WallpaperUtils.formatTime(next, 5), text(main, R.id.mSummTime));
        assertNotNull(((android.widget.ImageView) main.findViewById(R.id.vSigCambio)).getDrawable());

        // Trace: switching shows red and leaves lastImgOrder at 1; skip moves it to 2 without
        // touching the wallpaper; the next switch shows the image at order 2, blue, so green was
        // passed over.
        main.findViewById(R.id.bSwitchNow).performClick();
        idle();
        assertEquals(Color.RED, wallpaperColor());
        assertEquals(1, GroupStore.getGroup(app, holidays.idGroup).lastImgOrder);

        main.findViewById(R.id.bSkip).performClick();
        idle();
        assertEquals(2, GroupStore.getGroup(app, holidays.idGroup).lastImgOrder);
        assertEquals(Color.RED, wallpaperColor());

        main.findViewById(R.id.bSwitchNow).performClick();
        idle();
        assertEquals(Color.BLUE, wallpaperColor());
    }

    @Test
    public void linksOpenAlbumsAndEvents() {
        MainpWall main = open();
        main.findViewById(R.id.viewAlbums).performClick();
        // Each click is checked through the intent it started, compared by target class name.
        assertEquals(Albumes.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.viewEvents).performClick();
        assertEquals(Scheduler.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sequentialOrderWrapsAndRandomOrderTakesUnviewedImages() throws Exception {
        // Orders count from zero, so order 2 is the third and last image.
        assertEquals(3, WallpaperUtils.countWallpapers(holidays.idGroup, app));
        assertEquals(Color.BLUE, colorOf(WallpaperUtils.getWallpaperAt(holidays.idGroup, 2, app).timestamp));
        // an order past the last image falls back to the first
        assertEquals(Color.RED, colorOf(WallpaperUtils.getWallpaperAt(holidays.idGroup, 3, app).timestamp));

        // Random mode is switched on only for this half. With the first image marked viewed, two
        // candidates remain; five draws must all avoid it, which a uniform pick over all three
        // would pass only about 13% of the time, (2/3)^5.
        AppPrefs.putPref("randomMod", true, app, true);
        long first = WallpaperUtils.getWallpaperAt(holidays.idGroup, 0, app).id;
        GroupStore.markItemViewed(app, (int) first);
        for (int i = 0; i < 5; i++) {
            // The returned value is an album order, turned back into a media id for comparison.
            int order = WallpaperUtils.pickRandomWallpaper(holidays.idGroup, 0, app);
            assertTrue(WallpaperUtils.getWallpaperAt(holidays.idGroup, order, app).id != first);
        }
    }

    private int colorOf(long mediaId) {
        // Decodes the thumbnail when getThumbnailPath gives one and otherwise the original file
        // from MediaStore; pixel (1, 1) suffices because each image is one colour.
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(WallpaperUtils.getThumbnailPath(mediaId, app).isEmpty()
                ? imagePath(mediaId) : WallpaperUtils.getThumbnailPath(mediaId, app));
        return bitmap.getPixel(1, 1);
    }

    private String imagePath(long mediaId) {
        // Looks up the file path in the _data column of the row whose _id matches;
        // try-with-resources closes the cursor.
        try (android.database.Cursor c = app.getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, "_id=" + mediaId, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void formatsTimesAndCycleSchedules() {
        // As the assertions fix, the same instant formats as zero-padded hour and minute with code
        // 5 and as a written-out date with code 1, and a time of zero gives empty text.
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 5, 7, 5, 9);
        assertEquals("07:05", WallpaperUtils.formatTime(c.getTimeInMillis(), 5));
        assertEquals("March 5, 2026", WallpaperUtils.formatTime(c.getTimeInMillis(), 1));
        assertEquals("", WallpaperUtils.formatTime(0, 5));
        assertEquals("09:30", WallpaperUtils.formatHourMinute(9, 30));
    }

    @Test
    public void eventOnTheMainScreenShowsItsTimeSlot() throws Exception {
        // Builds an event group by hand, with one image, a stored schedule and taskType 160.
        // Pointing sgG and sgCGA at it makes the main screen summarise this event rather than the
        // album.
        ImageGroup party = GroupStore.createGroup(app, null, "Party", 1);
        GroupStore.insertTracks(app, false, new long[]{image("DCIM/Camera", "pink.png", Color.MAGENTA)}, null, party.idGroup, -1, 1);
        // endMinute, type, frequency and mode hold start hour, start minute, end hour and end
        // minute, in the order formatTimeRange reads them, so this slot runs 20:30 to 23:05.
        party.schedule = new unnamed.ImageSchedule();
        party.schedule.endMinute = 20;
        party.schedule.type = 30;
        party.schedule.frequency = 23;
        party.schedule.mode = 5;
        GroupStore.insertSchedule(app, party.schedule);
        // taskId is copied from schedule.id after insertSchedule has run.
        party.taskId = party.schedule.id;
        party.taskType = 160;
        GroupStore.updateGroup(app, party, true);
        // Tomorrow at 20:30, so the stored next change lies ahead and matches the slot's start.
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, 1);
        today.set(Calendar.HOUR_OF_DAY, 20);
        today.set(Calendar.MINUTE, 30);
        AppPrefs.putPref("sgG", party.idGroup, app, false);
        AppPrefs.putPref("sgCGA", today.getTimeInMillis(), app, false);

        MainpWall main = open();
        assertEquals("Party", text(main, R.id.mSummType));
        assertEquals("20:30 - 23:05", text(main, R.id.mSummTime));
    }

    @Test
    public void menuStopsAndStartsTheChanger() {
        MainpWall main = open();
        // onCreateOptionsMenu is called by hand on a RoboMenu so item visibility can be read;
        // while the changer runs, only stop is shown.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.m_stop).isVisible());
        assertFalse(menu.findItem(R.id.m_start).isVisible());

        shadowOf(main).clickMenuItem(R.id.m_stop);
        assertFalse(AppPrefs.isSendEnabled(app));
        // Visibility is refreshed in onMenuOpened, so it is called again before checking that
        // start is now shown.
        main.onMenuOpened(0, menu);
        assertTrue(menu.findItem(R.id.m_start).isVisible());

        shadowOf(main).clickMenuItem(R.id.m_start);
        assertTrue(AppPrefs.isSendEnabled(app));
        // Services started earlier are skipped by draining the queue until the intent whose tplM
        // extra is 3; if none were queued, service would become null and the test would fail on
        // getIntExtra.
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getIntExtra("tplM", -1) != 3);
        assertEquals(GarnovioChanger.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void menuOpensSettingsMailAndPages() {
        // Called before open() so the contact item has a mail app. Contact and share both start a
        // chooser, and the checked text sits in the intent wrapped under EXTRA_INTENT.
        installMailApp();
        MainpWall main = open();

        shadowOf(main).clickMenuItem(R.id.m_prefs);
        assertEquals(Preferences42.class.getName(), nextStarted().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.m_contact);
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Package: com.garnovio"));

        shadowOf(main).clickMenuItem(R.id.m_share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.garnovio"));

        shadowOf(main).clickMenuItem(R.id.m_help);
        // Help is only checked to start a VIEW intent; its data is not asserted.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void basicModeDialogSwitchesToTheAlbum() {
        MainpWall main = open();
        // The mode dialog's positive button turns advanced mode off, starts the album screen and
        // finishes this one.
        shadowOf(main).clickMenuItem(R.id.m_switch_bsc);
        AlertDialog mode = latestDialog();
        assertEquals(app.getString(R.string.tMode), shadowOf(mode).getTitle().toString());
        // the help text's light spans are made for the dark dialog, whose own text is light too
        assertTrue(Color.red(((TextView) mode.findViewById(android.R.id.message)).getCurrentTextColor()) > 0xC0);
        click(mode, AlertDialog.BUTTON_POSITIVE);

        assertTrue(AppPrefs.isAdvModeOff(app));
        assertEquals(Album.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
