/*
 * Robolectric tests of ImportPicturesPW and WallpaperUtils' share handling, feeding ACTION_SEND
 * and ACTION_SEND_MULTIPLE intents that carry media URIs, file URIs or text, and then answering
 * the dialogs that follow. A single share first asks for event or group (index 0 or 1) and then
 * lists the targets; a multiple share goes straight to the album list. The stored records are read
 * back through GroupStore, where timestamp holds the media id, and setWallpaperFromEntry is used
 * to prove that an imported entry still resolves to the right picture. The last test calls
 * handleSharedIntent and the id lookups directly, including the -2 they return for something they
 * cannot use.
 */
package com.garnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.garnovio.ui.ImportPicturesPW;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageRecord;
import unnamed.ImportState;
import unnamed.ThumbCache;
import unnamed.WallpaperUtils;

/** Job 11: pictures shared into the app. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest extends AppTestBase {

    private long red, green;

    @Before
    public void deviceImages() throws Exception {
        AppPrefs.putPref("pref_AdvMode", 1, app, false);
        red = image("DCIM/Camera", "red.png", Color.RED);
        green = image("DCIM/Camera", "green.png", Color.GREEN);
    }

    /**
     * Builds the external media-store content URI for an image id, the form the importer matches
     * against its media rows.
     */
    private static Uri media(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Idles after setup so the first dialog the importer posts is already showing when the test
     * reads latestDialog.
     */
    private ImportPicturesPW share(Intent intent) {
        ImportPicturesPW importer = Robolectric.buildActivity(ImportPicturesPW.class, intent).setup().get();
        idle();
        return importer;
    }

    private static Intent sendImage(Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
    }

    /**
     * Puts the text into the clip data as well as EXTRA_TEXT, so the intent carries the text in
     * both places.
     */
    private static Intent sendText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        intent.setClipData(ClipData.newPlainText("", text));
        return intent;
    }

    /**
     * Returns the stored ids in the album's order, or an empty array when GroupStore returns null.
     */
    private long[] imagesOf(ImageGroup group) {
        ImageRecord[] items = GroupStore.getItemsInGroup(app, group.idGroup, false);
        long[] ids = new long[items == null ? 0 : items.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items[i].timestamp;
        }
        return ids;
    }

    /** Answers "group" in the event-or-group question and picks the first album listed. */
    private void intoFirstAlbum() {
        AlertDialog kind = latestDialog();
        assertEquals(app.getString(R.string.menuAdd), shadowOf(kind).getTitle().toString());
        // Item 1 of the kind dialog chooses a group; item 0 is an event.
        shadowOf(kind.getListView()).performItemClick(1);
        AlertDialog albums = latestDialog();
        assertEquals(app.getString(R.string.albumes), shadowOf(albums).getTitle().toString());
        shadowOf((ListView) shadowOf(albums).getView()).performItemClick(0);
        idle();
    }

    @Test
    public void sharedImageGoesIntoTheChosenAlbum() {
        ImageGroup holidays = album("Holidays", green);
        ImportPicturesPW importer = share(sendImage(media(red)));
        intoFirstAlbum();

        // The shared image is appended after the image already in the album, and the importer then
        // finishes.
        assertTrue(Arrays.toString(imagesOf(holidays)), Arrays.equals(new long[]{green, red}, imagesOf(holidays)));
        assertTrue(importer.isFinishing());
    }

    @Test
    public void severalSharedImagesGoIntoTheAlbumAndBadOnesAreLeftOut() {
        ImageGroup holidays = album("Holidays");
        ArrayList<Uri> streams = new ArrayList<>(Arrays.asList(media(red), Uri.parse("file:///nowhere/missing.png"), media(green)));
        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams));
        // A multiple share shows the album list at once, with no event-or-group question.
        AlertDialog albums = latestDialog();
        shadowOf((ListView) shadowOf(albums).getView()).performItemClick(0);
        idle();

        // The file URI that points nowhere is dropped, and the two good images keep the order they
        // were shared in.
        assertTrue(Arrays.toString(imagesOf(holidays)), Arrays.equals(new long[]{red, green}, imagesOf(holidays)));
    }

    @Test
    public void aLooseSharedFileIsCopiedIntoTheMediaStoreAndTheAlbum() throws Exception {
        ImageGroup holidays = album("Holidays");
        // png writes a file outside the media store; the import copies it in, so the stored entry
        // can still be set as wallpaper.
        share(sendImage(Uri.fromFile(png("Download", "blue.png", Color.BLUE))));
        intoFirstAlbum();

        ImageRecord[] items = GroupStore.getItemsInGroup(app, holidays.idGroup, false);
        assertEquals(1, items.length);
        WallpaperUtils.setWallpaperFromEntry(app, items[0], ThumbCache.getInstance(app));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The blue channel only needs to be within 8 of 255.
        assertEquals(255, Color.blue(wallpaper.getPixel(1, 1)), 8);
    }

    @Test
    public void withNoEventTheSharedImageStartsANewOne() {
        share(sendImage(media(red)));
        AlertDialog kind = latestDialog();
        // Choosing an event while none exists asks for a name, then a date, then the four time
        // values.
        shadowOf(kind.getListView()).performItemClick(0);
        AlertDialog name = latestDialog();
        ((EditText) name.findViewById(R.id.groupName)).setText("Party");
        click(name, AlertDialog.BUTTON_POSITIVE);
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        date.updateDate(2027, Calendar.MAY, 20);
        click(date, AlertDialog.BUTTON_POSITIVE);
        pickTimes(20, 30, 23, 0);

        ImageGroup party = GroupStore.getGroup(app, ((ImageGroup) GroupStore.getSubgroups(app).get(0)).idGroup);
        assertEquals("Party", party.groupName);
        assertEquals(1, imagesOf(party).length);
        // The new event gets taskType 160, the value the event in ChangerServiceTest also uses.
        assertEquals(160, party.taskType);
        // The date is stored as day, month and year in startHour, startMinute and endHour, and the
        // four picked times in endMinute, type, frequency and mode, in the order they were picked.
        assertEquals(Arrays.asList(20, Calendar.MAY, 2027),
                Arrays.asList(party.schedule.startHour, party.schedule.startMinute, party.schedule.endHour));
        assertEquals(Arrays.asList(20, 30, 23, 0),
                Arrays.asList(party.schedule.endMinute, party.schedule.type, party.schedule.frequency, party.schedule.mode));
    }

    @Test
    public void anEventWithoutImagesWhoseSampleWasALooseFileIsStillOffered() {
        ImageGroup party = GroupStore.createGroup(app, null, "Party", 1);
        // An idSampleImage of -2, the value getImageIdFromPath returns for an unknown path, must
        // not keep this image-less event out of the event list.
        party.idSampleImage = -2;
        GroupStore.updateGroup(app, party, true);
        share(sendImage(media(red)));
        shadowOf(latestDialog().getListView()).performItemClick(0);
        AlertDialog events = latestDialog();
        assertEquals(app.getString(R.string.eventer), shadowOf(events).getTitle().toString());
        shadowOf((ListView) shadowOf(events).getView()).performItemClick(0);
        idle();
        assertTrue(Arrays.equals(new long[]{red}, imagesOf(party)));
    }

    @Test
    public void sharedTextWithAFileOrMediaAddressImportsThatImage() throws Exception {
        ImageGroup holidays = album("Holidays");
        File redFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/red.png");
        // Text holding a file URI is imported like a shared image; the second share sends the
        // media URI as text.
        share(sendText(Uri.fromFile(redFile).toString()));
        intoFirstAlbum();
        share(sendText(media(green).toString()));
        intoFirstAlbum();

        ImageRecord[] items = GroupStore.getItemsInGroup(app, holidays.idGroup, false);
        assertEquals(2, items.length);
        assertEquals(red, items[0].timestamp);
        // the media address is kept as the image's name, and the image it names becomes the wallpaper
        WallpaperUtils.setWallpaperFromEntry(app, items[1], ThumbCache.getInstance(app));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.GREEN, wallpaper.getPixel(1, 1));
    }

    @Test
    public void webLinksAndEmptyTextAreRefused() {
        // Text with a web link is refused with the notShHttp message, and empty text with
        // notShEmpty; no album dialog follows.
        share(sendText("look at http://pictures.example/cat.png"));
        assertEquals(app.getString(R.string.notShHttp), shadowOf(latestDialog()).getMessage().toString());
        share(sendText(""));
        assertEquals(app.getString(R.string.notShEmpty), shadowOf(latestDialog()).getMessage().toString());
    }

    @Test
    public void sharedIntentsAreSortedByKind() throws Exception {
        ImportState state = new ImportState(null);
        state.intent = sendImage(media(red));
        // handleSharedIntent returns 1 and fills selectedItems for an image stream or for file
        // text, 0 for text that is no address and -2 for a web link.
        assertEquals(1, WallpaperUtils.handleSharedIntent(app, state));
        assertEquals(Arrays.asList(media(red)), state.selectedItems);
        state.intent = sendText("file:///sdcard/a.png");
        assertEquals(1, WallpaperUtils.handleSharedIntent(app, state));
        assertEquals(Uri.parse("file:///sdcard/a.png"), state.selectedItems.get(0));
        state.intent = sendText("just words");
        assertEquals(0, WallpaperUtils.handleSharedIntent(app, state));
        state.intent = sendText("https://pictures.example/a.png");
        assertEquals(-2, WallpaperUtils.handleSharedIntent(app, state));

        assertEquals(red, WallpaperUtils.getImageIdFromPath(app, media(red).toString()));
        // A plain path is matched to its media row, and a path with an apostrophe in the file name
        // must be matched as well.
        assertEquals(green, WallpaperUtils.getImageIdFromPath(app, "/sdcard/DCIM/Camera/green.png"));
        assertEquals(-2, WallpaperUtils.getImageIdFromPath(app, "/sdcard/unknown.png"));
        long quoted = image("DCIM/Camera", "it's.png", Color.BLUE);
        assertEquals(quoted, WallpaperUtils.getImageIdFromPath(app, "/sdcard/DCIM/Camera/it's.png"));
        // A document URI that wraps an encoded media URI is unwrapped down to the media id of red.
        Uri wrapped = Uri.parse("content://documents/document/" + Uri.encode(media(red).toString()));
        assertEquals(red, WallpaperUtils.getImageIdFromUri(app, wrapped));
        assertNotNull(state.intent);
    }
}
