/*
 * Robolectric tests of ImageSelection and the WallpaperUtils, GroupStore and ThumbCache calls
 * behind it, over four device images in two folders, Camera and Trips. An empty album's selection
 * screen opens a dialog offering three sources: index 0 lists folders to pick single images from,
 * 1 adds whole folders and 2 hands off to the system picker. Each path ends with
 * GroupStore.getItemsInGroup, whose records carry an image or folder id in timestamp. The last
 * tests check how folder entries expand into ordered wallpapers, how changed media ids are found,
 * and how a marker file hides folders from the bucket list.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.garnovio.ui.ImageSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

import unnamed.AppPrefs;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageRecord;
import unnamed.ThumbCache;
import unnamed.WallpaperItem;
import unnamed.WallpaperUtils;

/** Job 6: picking images for an album, from a folder, whole folders or the system picker. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectionTest extends AppTestBase {

    private long red, green, blue, yellow;
    private ImageGroup holidays;

    /**
     * Red and green go into DCIM/Camera and blue and yellow into Pictures/Trips, so the folder
     * lists hold exactly two folders of two images each.
     */
    @Before
    public void deviceImages() throws Exception {
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        red = image("DCIM/Camera", "red.png", Color.RED);
        green = image("DCIM/Camera", "green.png", Color.GREEN);
        blue = image("Pictures/Trips", "blue.png", Color.BLUE);
        yellow = image("Pictures/Trips", "yellow.png", Color.YELLOW);
        holidays = album("Holidays");
    }

    /** The album's own selection screen, which offers the sources when the album is empty. */
    private ImageSelection openAlbumImages() {
        // PARAM_typeSource 2 opens the album's own contents; because the album starts empty, the
        // sources dialog is shown.
        Intent intent = new Intent(app, ImageSelection.class)
                .putExtra("PARAM_typeSource", 2).putExtra("PARAM_imgSourceGrp", holidays.idGroup);
        ImageSelection selection = Robolectric.buildActivity(ImageSelection.class, intent).setup().get();
        settle();
        return selection;
    }

    /**
     * Asserts that the latest dialog is the sources dialog titled menuAdd, clicks the given source
     * and returns the dialog that click opened.
     */
    private AlertDialog chooseSource(int which) {
        AlertDialog sources = latestDialog();
        assertEquals(app.getString(R.string.menuAdd), shadowOf(sources).getTitle().toString());
        shadowOf(sources.getListView()).performItemClick(which);
        return latestDialog();
    }

    /**
     * Maps a null result from GroupStore to an empty array, so length checks read 0 for an empty
     * album.
     */
    private ImageRecord[] stored() {
        ImageRecord[] items = GroupStore.getItemsInGroup(app, holidays.idGroup, false);
        return items == null ? new ImageRecord[0] : items;
    }

    @Test
    public void imagesPickedFromOneFolderAreStored() {
        openAlbumImages();
        AlertDialog folders = chooseSource(0);
        ListView list = (ListView) shadowOf(folders).getView();
        // One entry for each folder, Camera and Trips.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        Intent folder = nextStarted();
        // Picking the first folder starts a new ImageSelection for Camera, which the test then
        // builds from the recorded intent.
        assertEquals("Camera", folder.getStringExtra("PARAM_imgSourceDirAlias"));
        ImageSelection picker = Robolectric.buildActivity(ImageSelection.class, folder).setup().get();
        settle();
        GridView grid = picker.findViewById(R.id.gridImageGroup);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 in the Camera grid is green, so only green should be stored.
        shadowOf(grid).performItemClick(1);
        shadowOf(picker).clickMenuItem(R.id.m_back);
        idle();

        ImageRecord[] items = stored();
        assertEquals(1, items.length);
        assertEquals(green, items[0].timestamp);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker finishes with RESULT_OK and flags hechoCambioGrupo, telling its caller that
        // the album changed.
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("hechoCambioGrupo", false));
    }

    @Test
    public void selectAllStoresEveryImageAndUnselectAllNone() {
        ImageSelection picker = Robolectric.buildActivity(ImageSelection.class,
                new Intent(app, ImageSelection.class).putExtra("PARAM_typeSource", 1)
                        .putExtra("PARAM_imgSourceDir", WallpaperUtils.getBucketIdForImage(blue, app))
                        .putExtra("PARAM_imgSourceGrp", holidays.idGroup)).setup().get();
        settle();
        shadowOf(picker).clickMenuItem(R.id.m_selectAll);
        shadowOf(picker).clickMenuItem(R.id.m_unselectAll);
        // Unselect all must clear every selection made by select all.
        assertTrue(picker.getListView().selectedPositions.isEmpty());
        shadowOf(picker).clickMenuItem(R.id.m_selectAll);
        shadowOf(picker).clickMenuItem(R.id.m_back);
        idle();
        // Both Trips images are stored, because the second select all runs after the clear.
        assertEquals(2, stored().length);
    }

    @Test
    public void wholeFoldersBecomeFolderEntries() {
        openAlbumImages();
        AlertDialog folders = chooseSource(1);
        ListView list = (ListView) shadowOf(folders).getView();
        // Builds the row view for position 1 (Trips) straight from the adapter, so its checkbox
        // can be clicked without laying the list out.
        View trips = list.getAdapter().getView(1, null, list);
        ((CheckBox) trips.findViewById(R.id.folderSelec)).performClick();
        click(folders, AlertDialog.BUTTON_POSITIVE);

        ImageRecord[] items = stored();
        assertEquals(1, items.length);
        // Status 2 marks a folder entry, whose timestamp holds the bucket id instead of an image
        // id.
        assertEquals(2, items[0].status);
        assertEquals(WallpaperUtils.getBucketIdForImage(blue, app), items[0].timestamp);
        // The single folder entry counts as its two images when wallpapers are counted.
        assertEquals(2, WallpaperUtils.countWallpapers(holidays.idGroup, app));
    }

    @Test
    public void systemPickerImportsThePickedImage() {
        ImageSelection selection = openAlbumImages();
        chooseSource(2);
        // Choosing source 2 starts ACTION_PICK for a result, and returning a content URI for
        // yellow stores yellow alone.
        Intent pick = shadowOf(selection).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(selection).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, yellow)));

        ImageRecord[] items = stored();
        assertEquals(1, items.length);
        assertEquals(yellow, items[0].timestamp);
    }

    @Test
    public void longPressRemovesAnImageFromTheAlbum() {
        GroupStore.insertTracks(app, false, new long[]{red, green}, null, holidays.idGroup, -1, 1);
        ImageSelection selection = openAlbumImages();
        GridView grid = selection.findViewById(R.id.gridImageGroup);
        // Calls the long-click listener directly on the first cell (red), then confirms the
        // removal dialog.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        ImageRecord[] items = stored();
        assertEquals(1, items.length);
        assertEquals(green, items[0].timestamp);
        // The title follows the removal: the group label, the album name and the new count, 1.
        assertEquals(app.getString(R.string.group) + ": Holidays (1)", selection.getTitle().toString());
    }

    @Test
    public void folderEntriesAreOrderedAfterTheirPlaceAndSkipExcludedImages() throws Exception {
        long trips = WallpaperUtils.getBucketIdForImage(blue, app);
        long orange = image("Pictures/Trips", "orange.png", Color.rgb(255, 128, 0));
        GroupStore.insertTracks(app, false, new long[]{red}, null, holidays.idGroup, -1, 1);
        GroupStore.insertTracks(app, false, new long[]{trips}, null, holidays.idGroup, -1, 2);
        GroupStore.insertTracks(app, false, new long[]{yellow}, null, holidays.idGroup, trips, 3);

        assertEquals(3, WallpaperUtils.countWallpapers(holidays.idGroup, app));
        assertEquals(red, WallpaperUtils.getWallpaperAt(holidays.idGroup, 0, app).timestamp);
        assertEquals(blue, WallpaperUtils.getWallpaperAt(holidays.idGroup, 1, app).timestamp);
        assertEquals(orange, WallpaperUtils.getWallpaperAt(holidays.idGroup, 2, app).timestamp);
        // Index 3 wraps around: 3 modulo the count of 3 is 0, so red comes back.
        assertEquals(red, WallpaperUtils.getWallpaperAt(holidays.idGroup, 3, app).timestamp);

        // once its excluded images are moved to another folder, they outnumber those left in it
        GroupStore.insertTracks(app, false, new long[]{orange}, null, holidays.idGroup, trips, 3);
        ContentValues moved = new ContentValues();
        moved.put(MediaStore.Images.ImageColumns.BUCKET_ID, trips + 1);
        app.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, moved, "_id IN (" + yellow + "," + orange + ")", null);
        ImageSelection folder = Robolectric.buildActivity(ImageSelection.class, new Intent(app, ImageSelection.class)
                .putExtra("PARAM_typeSource", 1).putExtra("PARAM_imgSourceDir", trips)
                .putExtra("PARAM_imgSourceGrp", holidays.idGroup).putExtra("prmdirslec", true)).setup().get();
        settle();
        // Once yellow and orange are moved out, Trips holds only blue, and the grid opened with
        // prmdirslec shows that single image.
        assertEquals(1, ((GridView) folder.findViewById(R.id.gridImageGroup)).getAdapter().getCount());
    }

    @Test
    public void reindexingFindsChangedIdsAlsoWhenTheLastImageHasNoName() {
        ImageRecord moved = new ImageRecord();
        moved.name = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/red.png").getPath();
        moved.timestamp = red + 100;
        ImageRecord unnamed = new ImageRecord();
        unnamed.timestamp = green;
        // The record with the path of red.png but the id red + 100 yields the pair (red + 100,
        // red); the record without a name yields no pair and must not stop the scan.
        ArrayList changes = ThumbCache.findIdChanges(new ImageRecord[]{moved, unnamed}, app);
        assertEquals(1, changes.size());
        assertEquals(Arrays.asList(red + 100, red), Arrays.asList(((long[]) changes.get(0))[0], ((long[]) changes.get(0))[1]));
    }

    @Test
    public void foldersWithTheMarkerAreHiddenAndShownAgain() {
        // With the last flag true, loadBuckets leaves out folders holding the .nopwall marker;
        // with false it lists all folders anyway.
        ArrayList all = WallpaperUtils.loadBuckets(app, app.getContentResolver(), null, true, true);
        assertEquals(2, all.size());
        BitSet shown = new BitSet();
        shown.set(0);
        // Bit 0 set and bit 1 clear keeps Camera visible and writes the marker into the Trips
        // folder.
        WallpaperUtils.setBucketVisibility(all, shown);
        assertTrue(new File(((WallpaperItem) all.get(1)).category + ".nopwall").exists());
        ArrayList filtered = WallpaperUtils.loadBuckets(app, app.getContentResolver(), null, true, true);
        assertEquals(1, filtered.size());
        assertEquals("Camera", ((WallpaperItem) filtered.get(0)).title);
        assertEquals(2, WallpaperUtils.loadBuckets(app, app.getContentResolver(), null, true, false).size());

        shown.set(1);
        // Setting bit 1 as well deletes the Trips marker, and the filtered list is back to two
        // folders.
        WallpaperUtils.setBucketVisibility(all, shown);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/Trips/.nopwall").exists());
        assertEquals(2, WallpaperUtils.loadBuckets(app, app.getContentResolver(), null, true, true).size());
    }
}
