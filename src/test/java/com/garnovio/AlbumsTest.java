/*
 * Robolectric tests that drive the albums grid and a single album screen through their menus and
 * dialogs. They then check GroupStore, preferences, toasts, started intents and the system
 * wallpaper. Each test starts from the two albums stored in the before-method and opens screens
 * through helpers that clear the startup hint. The last tests cover a thumbnail of a file outside
 * the MediaStore and GroupStore's single database permit under an interrupted thread.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnovio.ui.Album;
import com.garnovio.ui.Albumes;
import com.garnovio.ui.ImageSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Vector;
import java.util.concurrent.Semaphore;

import unnamed.AppPrefs;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageSchedule;
import unnamed.ThumbCache;
import unnamed.WallpaperUtils;

/** Job 4 (the albums grid) and job 5 (one album with its schedule). */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest extends AppTestBase {

    private ImageGroup holidays;

    @Before
    public void twoAlbums() throws Exception {
        // Preferences are set before any activity starts, since the screens read them when they
        // are created.
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        AppPrefs.putPref("randomMod", false, app, true);
        // Holidays gets two images and Work one; Holidays is created first, and the grid test
        // expects it at position 0.
        holidays = album("Holidays", image("DCIM/Camera", "red.png", Color.RED), image("DCIM/Camera", "green.png", Color.GREEN));
        album("Work", image("DCIM/Camera", "blue.png", Color.BLUE));
    }

    private Albumes openAlbums() {
        // setup runs the activity up to resumed, which shows the templates hint. The negative
        // button dismisses it without opening the templates, so later latestDialog calls see the
        // test's own dialogs.
        Albumes albums = Robolectric.buildActivity(Albumes.class).setup().get();
        AlertDialog hint = latestDialog();
        click(hint, AlertDialog.BUTTON_NEGATIVE);
        return albums;
    }

    private Album openAlbum(ImageGroup group) {
        // The id goes in as a long extra. The hint is dismissed only if one is showing, because
        // latestDialog may return null or a dialog that is already closed.
        Album album = Robolectric.buildActivity(Album.class,
                new Intent().putExtra("param_idGroup", (long) group.idGroup)).setup().get();
        AlertDialog hint = latestDialog();
        if (hint != null && hint.isShowing()) {
            click(hint, AlertDialog.BUTTON_NEGATIVE);
        }
        return album;
    }

    private static String name(GridView grid, int position) {
        // Reads the name label of a grid child; the child index equals the adapter position only
        // while the grid is scrolled to the top.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.currentGrpGroupName)).getText().toString();
    }

    private int rootGroups() {
        int count = 0;
        for (Object group : GroupStore.getRootGroups(app)) {
            count += ((ImageGroup) group).groupName != null ? 1 : 0;
        }
        return count;
    }

    @Test
    public void gridListsCreatesOpensAndDeletesAlbums() {
        Albumes albums = openAlbums();
        GridView grid = albums.findViewById(R.id.gridAlbumes);
        assertEquals("Holidays", name(grid, 0));
        assertEquals("Work", name(grid, 1));

        // An empty name is refused with a toast and no group is stored, so the count stays at 2.
        shadowOf(albums).clickMenuItem(R.id.m_new);
        AlertDialog newAlbum = latestDialog();
        click(newAlbum, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.emptyName), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rootGroups());
        shadowOf(albums).clickMenuItem(R.id.m_new);
        newAlbum = latestDialog();
        ((EditText) newAlbum.findViewById(R.id.groupName)).setText("Pets");
        // A valid name stores the group and opens Album with its id, which is read back here as an
        // int key.
        click(newAlbum, AlertDialog.BUTTON_POSITIVE);
        Intent opened = nextStarted();
        assertEquals(Album.class.getName(), opened.getComponent().getClassName());
        assertEquals("Pets", GroupStore.getGroup(app, (int) opened.getLongExtra("param_idGroup", -1)).groupName);

        // Tapping the first thumbnail opens Holidays by id, and a long press on it asks whether to
        // delete it.
        grid.getChildAt(0).findViewById(R.id.imgItem).performClick();
        assertEquals(holidays.idGroup, nextStarted().getLongExtra("param_idGroup", -1));

        grid.getChildAt(0).findViewById(R.id.imgItem).performLongClick();
        AlertDialog delete = latestDialog();
        assertEquals(app.getString(R.string.dDeleteAlbum), shadowOf(delete).getMessage().toString());
        click(delete, AlertDialog.BUTTON_POSITIVE);
        // Frames are drawn before the store is checked, so that any view animation started by the
        // delete can finish.
        renderFrames(albums.getWindow().getDecorView());
        assertNull(GroupStore.getGroup(app, holidays.idGroup));
    }

    @Test
    public void templatesCreateThePresetEvents() {
        Albumes albums = openAlbums();
        shadowOf(albums).clickMenuItem(R.id.m_templates);
        AlertDialog templates = latestDialog();
        // Picks the first template; idle then runs whatever the choice queued on the main looper
        // before the store is read.
        shadowOf(templates.getListView()).performItemClick(0);
        idle();

        Vector groups = GroupStore.getRootGroups(app);
        ImageGroup work = null;
        // Finds the template's album by its localized name, then reloads it through getGroup by id
        // before its schedule is read.
        for (Object g : groups) {
            if (app.getString(R.string.awork).equals(((ImageGroup) g).groupName)) {
                work = GroupStore.getGroup(app, ((ImageGroup) g).idGroup);
            }
        }
        assertNotNull(work);
        assertEquals(40, work.taskType);
        assertEquals("07:30 - 16:30", ImageSchedule.formatTimeRange(work.schedule.endMinute, work.schedule.type,
                work.schedule.frequency, work.schedule.mode));
        assertEquals("Mo, Tu, We, Th, Fr", ImageSchedule.describeDays(work.taskType, work.schedule.days, app));
        // After creation, a confirmation titled templCr is the latest dialog.
        assertEquals(app.getString(R.string.templCr), shadowOf(latestDialog()).getTitle().toString());
    }

    @Test
    public void templatesHintLeadsToTheTemplatesAndIsNotShownAgain() {
        // Without the helper the hint stays up. Confirming it opens the templates list, which has
        // the same title, and stores wltmpltin as false so the hint does not come back.
        Robolectric.buildActivity(Albumes.class).setup();
        AlertDialog hint = latestDialog();
        assertEquals(app.getString(R.string.strBCfg), shadowOf(hint).getTitle().toString());
        click(hint, AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.strBCfg), shadowOf(latestDialog()).getTitle().toString());
        assertTrue(!AppPrefs.getPrefs(app).getBoolean("wltmpltin", true));
    }

    @Test
    public void albumStoresTheScheduleSetInItsDialogs() {
        Album album = openAlbum(holidays);
        assertEquals("Holidays", ((TextView) album.findViewById(R.id.currentGrpGroupName)).getText().toString());
        // A freshly made album shows the inactive marker before any schedule is set.
        assertEquals(View.VISIBLE, album.findViewById(R.id.inactive).getVisibility());

        album.findViewById(R.id.currentGrpSchedule).performClick();
        AlertDialog schedule = latestDialog();
        // bHoras opens the from and to time pickers in turn, and 9:15 and 17:45 become the range
        // "09:15 - 17:45".
        schedule.findViewById(R.id.bHoras).performClick();
        pickTimes(9, 15, 17, 45);
        schedule.findViewById(R.id.bDias).performClick();
        AlertDialog days = latestDialog();
        // Toggling entries 0 and 6 leaves Monday to Friday, as the asserts below expect.
        shadowOf(days.getListView()).performItemClick(0);
        shadowOf(days.getListView()).performItemClick(6);
        click(days, AlertDialog.BUTTON_POSITIVE);
        ((Spinner) schedule.findViewById(R.id.comboFrec)).setSelection(8);
        // Spinner position 8 opens a time picker for the interval. The chosen 2:30 is stored as
        // freqHours 2 and freqMinutes 30 and shown as "2h:30'".
        TimePickerDialog every = (TimePickerDialog) latestDialog();
        every.updateTime(2, 30);
        click(every, AlertDialog.BUTTON_POSITIVE);
        click(schedule, AlertDialog.BUTTON_POSITIVE);

        ImageGroup stored = GroupStore.getGroup(app, holidays.idGroup);
        assertEquals(2, stored.freqHours);
        assertEquals(30, stored.freqMinutes);
        assertEquals(40, stored.taskType);
        assertEquals("09:15 - 17:45", ImageSchedule.formatTimeRange(stored.schedule.endMinute, stored.schedule.type,
                stored.schedule.frequency, stored.schedule.mode));
        assertEquals("2h:30'", ((TextView) album.findViewById(R.id.summEvery)).getText().toString());
        assertEquals("09:15 - 17:45", ((TextView) album.findViewById(R.id.summTimeSlot)).getText().toString());
        assertEquals("Mo, Tu, We, Th, Fr", ((TextView) album.findViewById(R.id.summRepeat)).getText().toString());
    }

    @Test
    public void albumRenamesSwitchesAddsAndDeletes() {
        Album album = openAlbum(holidays);
        shadowOf(album).clickMenuItem(R.id.m_rename);
        AlertDialog rename = latestDialog();
        assertEquals("Holidays", ((EditText) rename.findViewById(R.id.groupName)).getText().toString());
        ((EditText) rename.findViewById(R.id.groupName)).setText("Summer");
        click(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Summer", GroupStore.getGroup(app, holidays.idGroup).groupName);

        // Switch now sets the system wallpaper at once, because background tasks run inline and
        // idle drains the main looper.
        album.findViewById(R.id.bSwitchNow).performClick();
        idle();
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));

        shadowOf(album).clickMenuItem(R.id.m_add_imgs);
        Intent selection = nextStarted();
        assertEquals(ImageSelection.class.getName(), selection.getComponent().getClassName());
        // Here the group id travels as an int extra, unlike the long param_idGroup used to open
        // the album.
        assertEquals(holidays.idGroup, selection.getIntExtra("PARAM_imgSourceGrp", -1));

        shadowOf(album).clickMenuItem(R.id.m_delete);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(GroupStore.getGroup(app, holidays.idGroup));
        assertTrue(album.isFinishing());
    }

    @Test
    public void advancedFirstStartWithoutAlbumsOffersANewOne() {
        // Removing every root group leaves nothing to show, so an Album started without an id
        // offers the add-group view.
        for (Object group : GroupStore.getRootGroups(app)) {
            GroupStore.deleteGroup(app, ((ImageGroup) group).idGroup);
        }
        Album album = Robolectric.buildActivity(Album.class).setup().get();
        assertEquals(View.VISIBLE, album.findViewById(R.id.addGroup).getVisibility());
    }

    @Test
    public void aLooseImageGetsItsThumbnailAtOnce() throws Exception {
        String loose = Uri.fromFile(png("Download", "loose.png", Color.YELLOW)).toString();
        // The file is passed as a file URI string with -2 as the group argument, and the pixel of
        // the 32 by 32 thumbnail must keep the source colour.
        Bitmap thumbnail = WallpaperUtils.getThumbnail(app, -2, 32, 32, ThumbCache.getInstance(app), false, loose);
        assertEquals(Color.YELLOW, thumbnail.getPixel(1, 1));
    }

    @Test
    public void anInterruptedCallerStillTakesAndReturnsTheOneDatabasePermit() {
        // Sets the interrupt flag before the database is touched; the read below must still return
        // the album.
        Thread.currentThread().interrupt();
        assertEquals("Holidays", GroupStore.getGroup(app, holidays.idGroup).groupName);
        GroupStore.waitForLock(app);
        // Thread.interrupted both checks and clears the flag, so the flag survived and no later
        // test starts interrupted.
        assertTrue(Thread.interrupted());
        // Exactly one permit remains on the private static semaphore, so the permit taken for the
        // read and the wait was given back.
        assertEquals(1, ((Semaphore) ReflectionHelpers.getStaticField(GroupStore.class, "lock")).availablePermits());
    }

    @Test
    public void emptyAlbumWarnsThatItHasNoImages() {
        // album with no ids creates a group that holds no images.
        ImageGroup empty = album("Empty");
        openAlbum(empty);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.emptyGroup)));
    }
}
