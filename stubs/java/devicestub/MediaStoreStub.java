/*
 * Keeps image and thumbnail rows in a fresh in-memory SQLite database, so the store starts empty
 * each time the provider is created and nothing persists between tests. Inserts fill
 * scanner-derived columns from the _data file, and openFile opens that path directly.
 */
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's MediaStore (authority "media"): the image and thumbnail tables in an
 * in-memory SQLite database, filled the way the device's media scanner fills them (bucket, name,
 * size and date read from the file), with the image files opened from their _data path.
 * Register it with Robolectric.setupContentProvider(MediaStoreStub.class, "media").
 */
public class MediaStoreStub extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, description TEXT, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, orientation INTEGER DEFAULT 0,"
                + " is_pending INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id INTEGER,"
                + " _data TEXT, kind INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /** "images" or "thumbnails" for external/images/media[/id] and external/images/thumbnails[/id]. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 2 && segments.get(2).equals("thumbnails") ? "thumbnails" : "images";
    }

    private static String withId(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 4) {
            return selection;
        }
        String byId = "_id=" + Long.parseLong(segments.get(3));
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
    }

    /** Fills what the scanner derives from the file: name, title, folder, bucket, size and date. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String table = table(uri);
        if (table.equals("images")) {
            String data = row.getAsString(MediaStore.MediaColumns.DATA);
            if (data == null) {
                // Without a _data path the file always goes to Pictures as IMG_ plus a nanosecond
                // count plus .jpg, ignoring any relative path or display name given, whereas the
                // platform MediaStore builds the path from those columns.
                File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
                dir.mkdirs();
                data = new File(dir, "IMG_" + System.nanoTime() + ".jpg").getPath();
                row.put(MediaStore.MediaColumns.DATA, data);
            }
            File file = new File(data);
            File folder = file.getParentFile();
            putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            putIfAbsent(row, MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
            putIfAbsent(row, MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            putIfAbsent(row, "bucket_display_name", folder.getName());
            if (!row.containsKey("bucket_id")) {
                row.put("bucket_id", (long) folder.getPath().toLowerCase(Locale.ROOT).hashCode());
            }
            if (!row.containsKey(MediaStore.MediaColumns.SIZE)) {
                row.put(MediaStore.MediaColumns.SIZE, file.length());
            }
            if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
                row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
            }
        }
        long id = db.insert(table, null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private static void putIfAbsent(ContentValues row, String key, String value) {
        if (row.getAsString(key) == null) {
            row.put(key, value);
        }
    }

    /** Publishing a pending image (is_pending 0) rescans its written file's size, as the scanner does. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        String data = Integer.valueOf(0).equals(row.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
                ? dataOf(uri, selection, selectionArgs) : null;
        if (data != null) {
            row.put(MediaStore.MediaColumns.SIZE, new File(data).length());
        }
        return db.update(table(uri), row, withId(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), withId(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            return c != null && c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "image/jpeg";
        }
    }

    /** The _data path of the first matching row, or null. */
    private String dataOf(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor c = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Opens the row's file; writing creates it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = dataOf(uri, null, null);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The device's scanner: adds an image file to the store and returns its id. */
    public static long addImage(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        return ContentUris.parseId(context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }
}
