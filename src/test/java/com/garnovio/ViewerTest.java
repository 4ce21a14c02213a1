/*
 * Opens the viewer the way a user does: a one-image album is shown in the selection screen, its
 * first grid item is clicked, and the intent that click started builds the viewer, so the viewer
 * gets exactly the extras the selection screen sends. One test checks the shown bitmap, the info
 * texts, the adjust-mode dialog and setting the wallpaper. It reads the chosen mode back from the
 * group store. The other test calls the thumbnail cache directly to check fitting, turning and a
 * decode with no screen size.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovio.ui.ImageSelection;
import com.garnovio.ui.VisorImagenes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import unnamed.AppPrefs;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageRecord;
import unnamed.ThumbCache;
import unnamed.WallpaperUtils;

/** Job 7: the image viewer opened from an album. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest extends AppTestBase {

    /**
     * A missing id makes getText throw NullPointerException, and a view that is not a TextView
     * throws ClassCastException, so either one fails the test before any text is compared.
     */
    private static String text(VisorImagenes viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheImageWithItsInfoSetsItAndStoresItsAdjustMode() throws Exception {
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        long red = image("DCIM/Camera", "red.png", Color.RED);
        ImageGroup holidays = album("Holidays", red);
        ImageSelection selection = Robolectric.buildActivity(ImageSelection.class, new Intent(app, ImageSelection.class)
                .putExtra("PARAM_typeSource", 2).putExtra("PARAM_imgSourceGrp", holidays.idGroup)).setup().get();
        settle();
        GridView grid = selection.findViewById(R.id.gridImageGroup);
        shadowOf(grid).performItemClick(0);
        Intent open = nextStarted();
        assertEquals(VisorImagenes.class.getName(), open.getComponent().getClassName());

        VisorImagenes viewer = Robolectric.buildActivity(VisorImagenes.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgEscalada)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(1, 1));
        assertEquals("red", text(viewer, R.id.titulo));
        assertEquals("64x48", text(viewer, R.id.resolucion));
        assertEquals("Camera", text(viewer, R.id.folder));
        assertEquals(WallpaperUtils.formatTime(System.currentTimeMillis(), 1), text(viewer, R.id.dateTaken));

        viewer.findViewById(R.id.imgInfo).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.info).getVisibility());

        shadowOf(viewer).clickMenuItem(R.id.m_adjust);
        AlertDialog modes = latestDialog();
        // Item 2 of the mode list is stored as 2 in the image's order field and labelled Stretch,
        // so list position and stored value have to stay aligned.
        shadowOf(modes.getListView()).performItemClick(2);
        idle();
        // This reads from the store, not the viewer, so it proves the mode was persisted for this
        // image of the album.
        ImageRecord record = GroupStore.getItemsInGroup(app, holidays.idGroup, false)[0];
        assertEquals(2, record.order);
        assertEquals(app.getString(R.string.infoAdjust) + " Stretch", text(viewer, R.id.imgAdjust));

        shadowOf(viewer).clickMenuItem(R.id.m_setwall);
        idle();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        // The centre pixel is checked because it is red whatever scale or borders the wallpaper
        // bitmap is given.
        assertEquals(Color.RED, wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
    }

    /** Native graphics, which draw bitmaps into one another as the device does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adjustModesFitAndTurnTheImageForTheScreen() throws Exception {
        ThumbCache cache = ThumbCache.getInstance(app);
        // fit inside: a 4:3 photo on a wider 16:9 screen gets black borders left and right
        long red = image("DCIM/Camera", "red.png", Color.RED);
        // Mode 3 into 160x90: the 4:3 image scales to height 90 and width 120 and is centred
        // between 20-pixel black bars, so x 5 falls in a bar and x 80 in the image.
        Bitmap fitted = cache.createThumbnail(red, null, 3, app, 160, 90, 160, 90);
        assertEquals(Color.BLACK, fitted.getPixel(5, 45));
        assertEquals(Color.RED, fitted.getPixel(80, 45));

        // a photo stored a quarter turn round is portrait once turned, and a landscape device
        // shows it upright
        long green = image("DCIM/Camera", "green.png", Color.GREEN);
        ContentValues turned = new ContentValues();
        turned.put(MediaStore.Images.Media.ORIENTATION, 90);
        app.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, green), turned, null, null);
        // Mode 4 answers with a 90x160 bitmap, the requested 160x90 swapped, because the 90-degree
        // turn makes the stored landscape image portrait.
        Bitmap upright = cache.createThumbnail(green, null, 4, app, 160, 90, 160, 90);
        assertEquals(Arrays.asList(90, 160), Arrays.asList(upright.getWidth(), upright.getHeight()));

        // before the screen size is known, a first decode still works
        int width = ThumbCache.screenWidth, height = ThumbCache.screenHeight;
        // Zero screen sizes and a zero memory budget match the state before anything has been
        // measured. The finally block puts the screen sizes back because they are static and
        // shared with later tests.
        ThumbCache.screenWidth = 0;
        ThumbCache.screenHeight = 0;
        ReflectionHelpers.setStaticField(ThumbCache.class, "memoryBudget", 0L);
        try {
            assertNotNull(cache.createThumbnail(red, null, 3, app, 160, 90, 160, 90));
        } finally {
            ThumbCache.screenWidth = width;
            ThumbCache.screenHeight = height;
        }
    }
}
