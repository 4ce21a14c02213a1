/*
 * Decodes device images into bitmaps sized for grid cells or for the whole screen, keeps grid
 * thumbnails in a string-keyed table, and queues missing ones for a background load task. It also
 * queries the MediaStore for paths, ids, orientations and sizes. getInstance sets static screen
 * and thumbnail sizes from the display and decodes the placeholder bitmaps, and computeCellWidth
 * must run before any cell-sized load, since mode 3 scaling reads cellWidth and cellHeight. An
 * out-of-memory error in one method changes later calls through shared state: the static lowMemory
 * flag makes safeConfig choose RGB_565 from then on, and skipLoads makes the next few loads return
 * null without decoding. reset empties the request queue, cancels the running task and increments
 * the static generation handed to each new task.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.widget.GridView;

import com.garnovio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instances come only from getInstance, since the constructor is private; each call builds a new
 * instance but overwrites the shared static sizes.
 */
public final class ThumbCache {

    /**
     * Set by getInstance from screen density, rounded to the nearest pixel; at density 2.0, 296 dp
     * becomes 592 px and 336 dp becomes 672 px.
     */
    public static int fullWidth;
    public static int fullHeight;
    public static int halfWidth;
    public static int halfHeight;
    /**
     * Scaled from density like the full sizes; at density 1.5, 136 by 102 becomes 204 by 153 px.
     */
    public static int thumbWideWidth;
    public static int thumbWideHeight;

    /**
     * Zero until getInstance gets a screen size; while either is zero or less, decodeSampled and
     * createThumbnail use 960 by 800 instead.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Per-instance small thumbnail size; at density 1.5, 100 by 75 becomes 150 by 113 px, because
     * 112.5 plus 0.5 truncates to 113.
     */
    public int smallWidth;
    public int smallHeight;

    /**
     * Both always hold the same value, set by computeCellWidth; getBitmap type 3 and
     * getScaledImage mode 3 read them, so they stay 0 until that method runs.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * Placeholder bitmaps decoded in getInstance; getBitmap and getThumb return defaultBitmap in
     * place of an image, and release sets all four to null.
     */
    public Bitmap defaultBitmap;
    public Bitmap addBitmap;
    public Bitmap addGalleryBitmap;
    public Bitmap transparentBitmap;

    public Vector pendingItems;
    /**
     * Maps string keys, either a decimal MediaStore id or an entry of unsyncIds, to CachedBitmap
     * values; getThumb creates it on first use, and queueLoad reads it without a null check, so
     * queueLoad depends on getThumb running first.
     */
    public Hashtable bitmapCache;
    /**
     * Set to 5 after an out-of-memory error; each later getScaledImage call, and each
     * decodeSampled call with securized true, uses up one unit and returns null without decoding
     * anything.
     */
    public int skipLoads = 0;
    public int columnWidth;

    /**
     * Pending ImageRequest entries in load order; queueLoad places them by priority and reset
     * empties the vector.
     */
    final Vector requestQueue = new Vector(70); //cola de carga

    /**
     * Emptied by reset together with the request queue.
     */
    ArrayList visibleList = new ArrayList(70);

    /**
     * idle is true while no load task runs; queueLoad starts a task only when idle, and
     * onLoadTaskFinished sets idle back so the next queued request can start another.
     */
    AsyncTask loadTask = null;
    boolean idle = true;

    /**
     * Neighbour index that getThumb queued last, so repeated calls for the same cell don't queue
     * the same neighbour again.
     */
    int lastPreloadIndex = -1;

    private ThumbCache() {
        this.skipLoads = 0;
    }

    /**
     * Builds a fresh cache and refreshes the static screen and thumbnail sizes from the current
     * display. A null screen size leaves the statics as they were and the instance's small sizes
     * at 0.
     */
    public static ThumbCache getInstance(Context context) {
        ThumbCache me = new ThumbCache();

        final Point point = WallpaperUtils.getScreenSize(context);
        final float density = WallpaperUtils.getScreenDensity(context);

        try {
            // A new instance has no placeholders yet, so all four are decoded here; an
            // out-of-memory error skips the ones after the failure, leaving them null.
            if (me.defaultBitmap == null) {
                final Resources resources = context.getResources();
                me.defaultBitmap = BitmapFactory.decodeResource(resources, android.R.drawable.ic_menu_report_image);
                me.addBitmap = BitmapFactory.decodeResource(resources, R.drawable.add32);
                me.addGalleryBitmap = BitmapFactory.decodeResource(resources, R.drawable.add_gallery);
                me.transparentBitmap = BitmapFactory.decodeResource(resources, R.drawable.image_transparente);
            }
        } catch (OutOfMemoryError e) {
            // The error is saved as a report and not rethrown, so getInstance still returns an
            // instance.
            CrashReporter.getInstance(context).saveStackTrace(e);
        }

        if (point != null) {
            screenHeight = point.y;
            screenWidth = point.x;
            WallpaperUtils.isTabletConfig(context.getResources().getConfiguration());

            // Adding 0.5 before the int cast rounds positive values to the nearest pixel instead
            // of truncating them.
            me.smallWidth = (int) (0.5f + 100f * density);
            me.smallHeight = (int) (0.5f + 75 * density);

            thumbWideWidth = (int) (0.5f + 136 * density);
            thumbWideHeight = (int) (0.5f + 102 * density);

            fullWidth = (int) (0.5f + 296 * density);
            fullHeight = (int) (0.5f + 336 * density);


            halfWidth = (int) (0.5f + 272 * density);
            halfHeight = (int) (0.5f + 232 * density);
        }

        return me;
    }


    /**
     * Sets a square cell size by splitting the width point.x into columns and removing a one-pixel
     * gutter per gap and edge. Type 1 uses fewer, wider columns than other types, and vertical
     * adds columns. For a phone 1080 px wide, vertical, type 1: (1080 - 7) / 5 = 214.
     */
    public final void computeCellWidth(Point point, int type, boolean isVertical, boolean isTablet) {


        final int originalWidth = point.x;


        if (isTablet) {

            int gutter = 1;
            
            if (type == 1) {
                int numColumns = (isVertical ? 4 : 3);
                // The subtraction and division are in ints, so leftover pixels are dropped: a
                // tablet 1600 px wide, vertical, type 1 gets (1600 - 6) / 4 = 398.
                columnWidth = Math.round(originalWidth - (isVertical ? 6 : 5) * gutter) / numColumns;
            } else {
                int numColumns = (isVertical ? 5 : 4);
                columnWidth = Math.round(originalWidth - (isVertical ? 7 : 6) * gutter) / numColumns;
            }

            // Tablet cells are square, with the column width used for both sides.
            cellHeight = cellWidth = columnWidth;
            
            
        } else {
            // On a phone, type 1 vertical gives 5 columns and landscape 3; other types give 8 and
            // 4, for example (1080 - 10) / 8 = 133.
            if (type == 1) {
                columnWidth = (originalWidth - (isVertical ? 7 : 5)) / (isVertical ? 5 : 3);
            } else {
                columnWidth = (originalWidth - (isVertical ? 10 : 6)) / (isVertical ? 8 : 4);
            }
            cellHeight = cellWidth = columnWidth;
        }


    }


    /**
     * Queues a load for key only when the cache holds no live bitmap for it, then starts a load
     * task if none runs. If key already has a cached bitmap, nothing is queued and no task starts.
     */
    private void queueLoad(int index, String key, int width, int height, int mode, Context context, boolean priority, GridView view) {
        final CachedBitmap cachedBitmap = (CachedBitmap) bitmapCache.get(key);
        if (cachedBitmap == null || cachedBitmap.isCleared()) {
            // When more than 70 requests wait, the second-to-last entry is dropped before adding,
            // which keeps the newest tail entry and bounds the queue.
            final int size = requestQueue.size();
            if (size > 70) {
                requestQueue.remove(size - 2);
            }

            // A priority request goes to slot 12 once more than 20 are waiting, otherwise a
            // quarter of the way in, such as slot 2 of 8; a background request goes to slot 40
            // past 40 entries, otherwise to the end.
            ImageRequest  request = new ImageRequest(key, index);
            if (priority) {
                if (size > 20) {
                    requestQueue.add(12, request);
                } else requestQueue.add(size / 4, request);
            } else if (size > 40) {
                requestQueue.add(40, request);
            } else
                requestQueue.add(request);

            // Only one task runs at a time; it gets this cache, so it can take later requests from
            // the same queue.
            if (idle) {
                idle = false;
                try {
                    loadTask = new ImageLoadTask(this);
                    loadTask.execute(width, height, mode, true, context, view, generation);

                } catch (Throwable t) {
                    // If creating or starting the task throws, idle is restored so a later
                    // queueLoad call can try again.
                    idle = true;
                }


            }
        }
    }


    /**
     * Incremented by each reset and passed to every new load task as its last argument.
     */
    public static int generation = 0;

    /**
     * Called when a load task ends or is cancelled, so the next queued request starts a new one.
     */
    static void onLoadTaskFinished(ThumbCache cache) {
        cache.idle = true;
    }

    /**
     * Byte budget computed once by decodeSampled and reused whenever a caller passes no positive
     * budget.
     */
    private static long memoryBudget = 0L;
    /**
     * Set by any out-of-memory error in this class; nothing here resets it, so every later
     * safeConfig call returns RGB_565.
     */
    public static boolean lowMemory = false;

    /**
     * Drops all queued work and moves to a new generation; the cancel interrupts a running task,
     * and any exception from cancel is ignored.
     */
    public final void reset() {
        requestQueue.removeAllElements();

        try {
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
        } catch (Exception e) {
        }
        if (visibleList != null) visibleList.clear();


        // A task started earlier keeps the generation it was given, which now differs from the
        // current one.
        generation++;
    }

    /**
     * Picks the target size by type, 2 for the given minimums and 3 for the grid cell, and passes
     * vertical on as the crop flag. Any other type leaves both targets at 0. A null result becomes
     * defaultBitmap.
     */
    public final Bitmap getBitmap(long id, String path, int type, int MinX, int MinY, boolean vertical, Context context) throws OutOfMemoryError {

        int targetWidth = 0;
        int targetHeight = 0;
        switch (type) {
            case 2:
                targetWidth = MinX;
                targetHeight = MinY;
                break;
            case 3:
                targetWidth = cellWidth;
                targetHeight = cellHeight;
                break;
        }

        final Bitmap bitmapFromUri = getScaledImage(id,path,targetWidth, targetHeight, type, vertical, context);

        return bitmapFromUri == null ? defaultBitmap : bitmapFromUri;
    }

    /**
     * Lets callers tell the placeholder apart from a real thumbnail; a null bitmap gives false.
     */
    public final boolean isDefault(Bitmap bitmap) {
        return (bitmap != null && bitmap.equals(defaultBitmap));
    }

    /**
     * Same test against the add-gallery placeholder; null gives false.
     */
    public final boolean isAddGallery(Bitmap bitmap) {
        return (bitmap != null && bitmap.equals(addGalleryBitmap));
    }


    /**
     * Fetches a thumbnail through WallpaperUtils.getThumbnail, then fits it to the target in one
     * of three ways: mode 2 fits the long side, mode 3 fills the cell by its short side, and any
     * other mode stretches it to the exact target. Returns null while skipLoads is pending, when
     * nothing is fetched, or after an out-of-memory error.
     */
    private Bitmap getScaledImage(long id, String path, int targetWidth, int targetHeight, int mode, boolean crop, Context context) throws OutOfMemoryError {
        Bitmap result = null;

        // While skipLoads is positive, this call only counts it down, and getBitmap shows the
        // placeholder.
        if (skipLoads > 0) {
            --skipLoads;
        } else {
            try {
                Bitmap bitmap = WallpaperUtils.getThumbnail(context, id, targetWidth, targetHeight, this, false, path);

                if (bitmap != null) {
                    final int width = bitmap.getWidth();
                    final int height = bitmap.getHeight();
                    // A bitmap with a zero side is recycled and null is returned.
                    if (width > 0 && height > 0) {
                        boolean dispose = false;
                        switch (mode) {
                            case 2: {
                                // Portrait images keep the target height and landscape images keep
                                // the target width; a 400 by 300 bitmap with a 200 by 200 target
                                // becomes 200 by 150.
                                if (width < height) {
                                    targetWidth = Math.round(((float) targetHeight / (float) height) * width);
                                } else {
                                    targetHeight = Math.round(((float) targetWidth / (float) width) * height);
                                }
                                // When both computed sides exceed the source, the source is
                                // returned as is instead of being enlarged.
                                if (targetWidth > width && targetHeight > height) {
                                    result = bitmap;
                                } else {
                                    result = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
                                    // createScaledBitmap may hand back the same object when the
                                    // size already matches, so the source is recycled only when a
                                    // new bitmap was made.
                                    dispose = (bitmap != result);
                                }
                                break;
                            }
                            case 3: {
                                int thumbWidth;
                                int thumbHeight;

                                // Resize image to keep aspect ratio
                                if (width >= height) {
                                    // The short side is scaled to the cell: a 400 by 300 bitmap in
                                    // a 214 px cell becomes round(214 / 300 * 400) = 285 by 214.
                                    thumbWidth = Math.round(((float) cellHeight / (float) height) * width);
                                    thumbHeight = cellHeight;
                                } else {
                                    thumbWidth = cellWidth;
                                    thumbHeight = Math.round(((float) cellWidth / (float) width) * height);
                                }

                                if (thumbWidth > width && thumbHeight > height) {
                                    result = bitmap;
                                } else {
                                    if (crop) {
                                        // Scale and then cut the centered part of the cell
                                        final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);
                                        // Cuts a centred square whose side is the scaled short
                                        // side; with 285 by 214 the offset is (285 - 214) / 2 = 35
                                        // in integer arithmetic, giving a 214 by 214 crop at x 35.
                                        result = Bitmap.createBitmap(scaled, (thumbHeight == cellHeight ? Math.round((thumbWidth - cellWidth) / 2) : 0), (thumbHeight == cellHeight ? 0 : Math.round((thumbHeight - cellHeight) / 2)), (thumbHeight == cellHeight ? thumbHeight : thumbWidth), (thumbHeight != cellHeight ? thumbWidth : thumbHeight));
                                        dispose = (bitmap != result);
                                    } else {
                                        result = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);
                                        dispose = (bitmap != result);
                                    }
                                }
                                break;
                            }
                            default: {
                                // Stretches the source over a new RGB_565 bitmap of exactly the
                                // target size, ignoring aspect ratio; the source is always
                                // recycled afterwards.
                                result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
                                final Canvas c = new Canvas(result);
                                c.drawBitmap(bitmap, null, new Rect(0, 0, targetWidth, targetHeight), null);
                                dispose = true;
                            }
                        }
                        // Recycling happens only after the result exists, because the crop and
                        // scale steps read from the source.
                        if (dispose) bitmap.recycle();
                    } else {
                        bitmap.recycle();
                    }
                }
            } catch (OutOfMemoryError e) {
                // The failure is logged with native heap figures, and the method returns null so
                // callers fall back to the placeholder.
                lowMemory = true;
                Log.e("garnovioUI", "Nheap " + (Debug.getNativeHeapAllocatedSize() / 1024) + "k  Free: " + (Debug.getNativeHeapFreeSize() /1024) + "k)");
                Log.e("garnovioUI", "Error gtTh", e);
                // Arms skipLoads only when none are pending, so the next five loads return null
                // and let memory recover.
                if (skipLoads <= 0) skipLoads = 5;
                result = null;
            }
        }
        return result;
    }

    /**
     * Obtiene la ruta de la miniatura de una imagen dado su identificador de galería
     *
     * @param imgId del Media
     * @return ruta de la miniatura
     */
    public final String getFilePath(final long imgId, final ContentResolver cResolver) {
        // Only non-empty paths are stored in pathCache, so an id without a thumbnail is queried
        // again on each call.
        String result = pathCache.get(imgId);
        if (result != null) return result;
        final String[] columnName = new String[]{MediaStore.Images.Thumbnails.DATA};
        Cursor cr = null;
        try {
            // The id goes into the selection text as a number; only the first matching thumbnail
            // row is read.
            cr = cResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    columnName, MediaStore.Images.Thumbnails.IMAGE_ID + " =" + imgId, null, null);
            if (cr != null) {
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    result = cr.getString(cr.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    // A null or empty path returns null without being cached; the finally block
                    // still closes the cursor.
                    if (result == null || result.equals(""))
                        return null;
                    else {
                        if (cr != null) {
                            try {
                                cr.close();
                            } catch (Exception e) {
                            }
                        }

                        pathCache.put(imgId, result);
                        return result;
                    }
                }
            }
        } finally {
            if (cr != null) {
                try {
                    cr.close();
                } catch (Exception e) {
                }
            }
        }

        return null;
    }


    /**
     * Returns the MediaStore orientation in degrees for an image id, caching each value found.
     * With no cursor or no matching row it returns 0, which isn't cached. decodeSampled and
     * createThumbnail treat ±90 and ±270 as swapped sides.
     */
    public final int getOrientation(long imgId, ContentResolver cResolver) {
        final Integer cached = orientationCache.get(imgId);
        if (cached != null) return cached;

        final String[] columnName = new String[]{MediaStore.Images.Media.ORIENTATION};
        Cursor cr = null;
        try {
            cr = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columnName, MediaStore.Images.Media._ID + " =" + imgId, null, null);

            if (cr != null) {
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    final Integer j = cr.getInt(cr.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    orientationCache.put(imgId, j);
                    return j;
                }
            }
        } finally {
            if (cr != null) {
                try {
                    cr.close();
                } catch (Exception e) {
                }
            }
        }

        // Ids -1 and -2 never match a MediaStore row, so they get 0 here as well.
        return 0;
    }

    /**
     * Obtiene el identificador del Media Store de la imagen dada su ruta
     *
     * @param imgPath ruta de la imagen
     * @return identificador del media store
     */
    public static long getMediaId(String imgPath, ContentResolver cResolver) {
        // Matching is by display name only, taken from the end of imgPath by
        // WallpaperUtils.getFileNameFromPath, so when several files share a name the provider's
        // first row wins.
        final String[] columnId = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
        final String selCond = MediaStore.Images.Media.DISPLAY_NAME + "=?";
        Cursor cr = null;
        long result = -1;
        try {
            cr = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columnId, selCond, new String[]{WallpaperUtils.getFileNameFromPath(imgPath)}, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                result = cr.getLong(cr.getColumnIndex(MediaStore.Images.Media._ID));
            } else {
                // -2 means the query ran but found nothing; -1, from the catch, means the query
                // itself failed.
                result = -2;
            }
        } catch (Throwable t) {
            Log.e("garnovioUI", "Restoring id Media", t);
            result = -1;
        } finally {
            if (cr != null) {
                try {
                    cr.close();
                } catch (Exception e) {
                }
            }
        }


        return result;

    }

    /**
     * Obtiene las ruta de las imágenes dada su identificador de galería
     *
     * @param imgIds  Array con los identificadores de las imágenes originales
     * @param context contexto necesitado para acceder al ContentProvider
     * @return array con las rutas de las imágenes, o null si la consulta falla
     */
    public static String[] getFilePaths(long[] imgIds, Context context) {
        // Looks ids up in batches of up to 100 OR-joined clauses, collects id to path pairs, then
        // fills the result in the same order as imgIds, with null for ids that had no row. For
        // example, 250 ids run as queries of 100, 100 and 50.
        final StringBuilder select = new StringBuilder();
        final String[] columnName = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        final int n = imgIds.length;
        String[] result = new String[n];
        int selCount = 0;
        Cursor cr = null;
        HashMap<Long, String> mapRep = new HashMap<Long, String>();

        try {
            for (int i = 0; i < n; ++i) {
                final long id = imgIds[i];
                ++selCount;
                select.append(MediaStore.Images.Media._ID + "='" + id + "'");
                // " OR " is added after each clause except the last id and the 100th clause of a
                // batch, so every query ends on a complete clause.
                if ((i + 1) < n && selCount != 100) {
                    select.append(" OR ");
                }
                //Miramos si hemos procesado 100 o hemos llegado al final
                if (selCount == 100 || ((i + 1) == n)) {
                    //Una vez tenemos la selección mandamos la consulta

                    try {
                        cr = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnName, select.toString(), null, null);


                        // A null cursor makes getCount throw, and the catch below turns that into
                        // a null result for the whole call.
                        assert cr != null;
                        int counts = cr.getCount();
                        if (counts > 0) {
                            cr.moveToFirst();

                            for (int j = 0; j < counts; ++j) {

                                if (counts > 0) {
                                    final long idImage = cr.getLong((cr.getColumnIndex(MediaStore.Images.Media._ID)));
                                    final String pathImage = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));
                                    mapRep.put(idImage, pathImage);
                                }

                                cr.moveToNext();

                            }
                            selCount = 0;
                            select.setLength(0);
                            cr.close();

                        } else {
                            // A batch that matches no rows makes the whole call return null, even
                            // if earlier batches found paths.
                            return null;
                        }
                    } catch (Throwable t) {
                        Log.e("garnovioService", "Error reindx: ", t);
                        return null;
                    }

                }
            }

            // Duplicate ids in the input all get the same path from the map.
            for (int i = 0; i < n; ++i) {
                result[i] = mapRep.get(imgIds[i]);
            }

        } finally {
            if (cr != null) {
                try {
                    cr.close();
                } catch (Exception e) {
                }
            }
        }
        return result;

    }


    /**
     * Encuentra imágenes cuyo idientificador ha cambiado en el repositorio de medios a fin de actualizar la BBDD con los cambios
     *
     * @param images  Imágenes existentes en la BBDD por si hubiese cambiado su ID en el repositorio de medios
     * @param context contexto necesitado para acceder al ContentProvider
     * @return lista de pares {id anterior, id nuevo}, o null si una consulta no devuelve resultados
     */
    public static ArrayList findIdChanges(final ImageRecord[] images, Context context) {
        // Checks stored records against the MediaStore by path. Each record's timestamp is the id
        // kept in the database and its name is matched against the DATA column. Records whose id
        // differs from the provider's come back as {stored id, provider id} pairs.
        final StringBuilder select = new StringBuilder();
        final String[] columnName = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // A null or empty array gives null rather than an empty list.
        if (images == null) return null;
        final int n = images.length;
        if (n <= 0) return null;
        int selCount = 0;
        Cursor cr = null;
        HashMap<String, Long> mapRep = new HashMap<String, Long>(n);
        ArrayList<String> selArgs = new ArrayList<String>();
        ArrayList<long[]> idChanges = new ArrayList<long[]>();


        try {
            for (int i = 0; i < n; ++i) {
                try {
                    final long id = images[i].timestamp;
                    final String fileName = images[i].name;
                    // Records with no name, or with timestamp -2, are left out of the query but
                    // still count toward reaching the end of the array.
                    if (fileName != null && !"".equals(fileName) && id != -2L) {
                        if (selCount > 0) {
                            select.append(" OR ");
                        }
                        ++selCount;
                        // Paths are passed as bound arguments, so quotes or other characters in
                        // them need no escaping in the selection.
                        select.append(MediaStore.Images.Media.DATA + "=?");
                        selArgs.add(fileName);
                        mapRep.put(fileName, id);
                    }
                    //Miramos si hemos procesado 100 o hemos llegado al final; a batch whose
                    //last images were left out is still sent at the end
                    if (selCount == 100 || ((i + 1) == images.length && selCount > 0)) {
                        //Una vez tenemos la selección mandamos la consulta

                        cr = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                columnName, select.toString(), selArgs.toArray(new String[0]), null);


                        // A null cursor makes getCount throw, which the catch below handles by
                        // returning the pairs found so far.
                        int counts = cr.getCount();
                        if (counts > 0) {
                            cr.moveToFirst();

                            for (int j = 0; j < counts; ++j) {

                                if (counts > 0) {
                                    final String pathImage = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.DATA));

                                    if (pathImage != null && !"".equals(pathImage)) {
                                        final long idImage = cr.getLong((cr.getColumnIndex(MediaStore.Images.Media._ID)));

                                        final Long idInStore = mapRep.get(pathImage);
                                        // idInStore is unboxed here, so the values are compared as
                                        // numbers; a record stored as 15 whose path now has _ID 42
                                        // adds {15, 42}.
                                        if (idInStore != idImage) {
                                            idChanges.add(new long[]{idInStore, idImage});
                                        }

                                    }
                                }

                                cr.moveToNext();

                            }
                            selCount = 0;
                            select.setLength(0);
                            selArgs.clear();
                            cr.close();

                        } else {
                            // A batch with no matching rows makes the whole call return null,
                            // discarding pairs from earlier batches.
                            return null;
                        }
                    }
                } catch (Throwable t) {
                    Log.e("garnovioService", "Error reindx: ", t);
                    // A failure in any batch stops the scan and returns the pairs collected before
                    // it.
                    return idChanges;
                }
            }

        } finally {
            if (cr != null) {
                try {
                    cr.close();
                } catch (Exception e) {
                }
            }
        }
        return idChanges;
    }

    /**
     * Returns the cached thumbnail for key, or null while a priority load is queued, and preloads
     * one neighbouring cell at low priority. A null gridView or the key "-1" gives defaultBitmap
     * at once, with nothing queued.
     */
    public final Bitmap getThumb(final String key, final int index, final boolean isLast, final int width, final int height, final int adjustMode,
                                 final Context context, final long[] imgIds, final boolean isRTL,
                                 final GridView gridView, final int firstVisibleItem, final SparseArray unsyncIds) {


        Bitmap bitmap = null;

        if (gridView != null && !"-1".equals(key)) {


            if (bitmapCache == null) {
                // The table is created here with capacity 65 on first use; clearCache later
                // replaces it with a new table.
                bitmapCache = new Hashtable(65);
            }

            final CachedBitmap cachedBitmap = (CachedBitmap) bitmapCache.get(key);
            // A cleared entry counts as missing, so its image is loaded again.
            if (cachedBitmap != null && !cachedBitmap.isCleared()) {

                bitmap = cachedBitmap.getBitmap();
            }

            // imgIds must be non-null; its length limits both the main load and the neighbour
            // preload.
            final int count = imgIds.length;


            if (bitmap == null) {
                // The load is skipped only when index is at or past the last id and isLast is
                // true.
                if (index < (count - 1) || !isLast) {

                    queueLoad(index, key, width, height, adjustMode, context, true, gridView);
                }
            }


            //Cargamos las imágenes adyancentes
            int idxImage = index + (isRTL ? (firstVisibleItem - 1) : (-firstVisibleItem + 1));

            // The neighbour index is index - firstVisibleItem + 1, or index + firstVisibleItem - 1
            // for right-to-left; for example, index 10 with firstVisibleItem 3 gives 8. It must
            // lie between 0 and count - 2.
            if (idxImage >= 0 && idxImage < (count - 1)) {

                // Ids equal to -2 are keyed by their unsyncIds entry; all others by their decimal
                // id, the same keys that getThumb's callers use.
                final CachedBitmap cachedIL = (CachedBitmap) bitmapCache.get((imgIds[idxImage] == -2L ? (String) unsyncIds.get(idxImage) : Long.toString(imgIds[idxImage])));
                final Bitmap nextBitmap = cachedIL != null ? cachedIL.getBitmap() : null;

                // Unlike the main lookup, this checks only getBitmap and not isCleared.
                if (nextBitmap == null && idxImage != lastPreloadIndex) {

                     queueLoad(idxImage, (imgIds[idxImage] == -2L ? (String) unsyncIds.get(idxImage) : Long.toString(imgIds[idxImage])), width, height, adjustMode, context, false, gridView);
                    lastPreloadIndex = idxImage;
                }
            }

        } else {
            bitmap = defaultBitmap;
        }




        return bitmap;
    }


    /**
     * After this, the placeholder fallbacks in getBitmap and getThumb return null, because the
     * placeholders are gone.
     */
    public final void release(boolean recycle) {
        clearCache(recycle);
        this.addGalleryBitmap = null;
        this.addBitmap = null;
        this.transparentBitmap = null;

        this.defaultBitmap = null;
    }


    /**
     * Drops every cached bitmap, optionally recycling its pixels. Pass true only when no view
     * still draws these bitmaps, since a recycled bitmap can't be drawn.
     */
    public final void clearCache(boolean recyle) {

        if (bitmapCache != null) {

            final Enumeration elements = bitmapCache.elements();

            while (elements.hasMoreElements()) {
                CachedBitmap cachedIL = (CachedBitmap) elements.nextElement();
                if (cachedIL != null) {
                    // Both the soft and the hard reference are cleared, so the entry reports no
                    // bitmap even if someone still holds it.
                    cachedIL.softRef = null;
                    if (cachedIL.bitmap != null) {
                        if (recyle) {
                            cachedIL.bitmap.recycle();
                        }
                        cachedIL.bitmap = null;
                    }
                }
            }

            // A fresh table with capacity 10 replaces the old one instead of emptying it.
            bitmapCache = new Hashtable(10);

        }
    }


    /**
     * Reads an image's pixel size without decoding pixels and returns {width, height}, swapping
     * the two when rotate is true. A path counts as a content URI only when isContentUri is set
     * and a resolver is given; otherwise it's read as a file path.
     */
    public static int[] getImageSize(String path, boolean isContentUri, ContentResolver cResolver, boolean rotate) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight and allocates no pixel memory.
        options.inJustDecodeBounds = true;

        int[] imgSize = new int[2];
        Bitmap b = null;
        assert path != null;

        // A null resolver falls back to reading the path as a file, even when isContentUri is
        // true.
        if (!isContentUri || cResolver == null) b = BitmapFactory.decodeFile(path, options);
        else {
            AssetFileDescriptor filedesc = cResolver.openAssetFileDescriptor(Uri.parse(path), "r");
            assert filedesc != null;
            try {
                b = BitmapFactory.decodeStream(filedesc.createInputStream(), new Rect(), options);
            } finally {
                filedesc.close();
            }

        }
        // With rotate, a 4000 by 3000 image stored at 90 degrees is reported as 3000 by 4000.
        imgSize[0] = (rotate ? options.outHeight : options.outWidth);
        imgSize[1] = (rotate ? options.outWidth : options.outHeight);
        if (b != null) {
            b.recycle();
        }
        return imgSize;
    }

    /**
     * Looks up the stored byte size of the file at filePath; returns 0 when there is no row, the
     * value is empty, or the query or parse fails. Its result only feeds the crash report details.
     */
    private static long getFileSize(String filePath, ContentResolver cResolver) {
        long result = 0;
        final String[] columnName = new String[]{MediaStore.Images.Media.SIZE};
        Cursor cr = null;
        try {
            cr = cResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columnName, MediaStore.Images.Media.DATA + " =?", new String[]{filePath}, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                String size = cr.getString(cr.getColumnIndex(MediaStore.Images.Media.SIZE));
                // The size column is read as a string and parsed, so an empty value becomes 0
                // instead of a parse error.
                result = (size == null || size.equals("") ? 0 : Long.parseLong(size));
            }
        } catch (Throwable t) {
            Log.e("garnovioUI", "Restoring size", t);
            result = 0;
        } finally {
            if (cr != null) {
                try {
                    cr.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Decodes an image at a reduced sample size chosen from a memory budget, retries out-of-memory
     * failures with coarser sampling, and rotates the result to match its MediaStore orientation.
     * Returns null when skipping, when path is null, when the size can't be read, or after a
     * failure that isn't rethrown.
     */
    public final Bitmap decodeSampled(final String path,
                                 final long imgId, int requestedWidth,
                                 int requestedHeight, int[] realSize,
                                 final boolean fillScreen, final long memoryPermits, final boolean throwError, final boolean reportErrors, final boolean securized,
                                 final Context context) {
        // Only securized calls use up pending skips; other calls decode even right after a
        // failure.
        if (skipLoads > 0 && securized) {
            --skipLoads;
            return null;
        } else {
            Bitmap bitmap = null;
            // Ids other than -2 and -1 are read as file paths; for those two, path is opened as a
            // content URI.
            boolean localImg = (imgId != -2L && imgId != -1L);
            if (path == null) return null;


            final BitmapFactory.Options options = new BitmapFactory.Options();

            OutOfMemoryError oom = null;
            IOException ioE = null;
            double maxScale = 0.0;
            int imgW = -1;
            int imgH = -1;

            try {
                int or = getOrientation(imgId, context.getContentResolver());
                boolean rotate = (or == 90 || or == 270 || or == -90 || or == -270);

                // A caller-supplied realSize avoids a second bounds decode; when it's missing, the
                // sides are measured already swapped for rotated images.
                if (realSize == null) {
                    try {
                        realSize = getImageSize(path, !localImg, context.getContentResolver(), rotate);
                    } catch (Throwable t) {
                        Log.e("garnovioUI", "Secimg", t);
                        return null;
                    }
                }
                imgW = realSize[0];
                imgH = realSize[1];

                // safeConfig(null) returns RGB_565, so memConstant is 2 bytes per pixel here.
                final Bitmap.Config appConfig = safeConfig(null);
                int memConstant = (appConfig == Bitmap.Config.ARGB_8888 ? 4 : 2);
                long maxMem = memoryPermits;

                // A positive memoryPermits is used as given; otherwise the budget is computed once
                // from the screen and stored in memoryBudget for all later calls.
                if (maxMem <= 0) {
                    if (memoryBudget == 0) {
                        // An unknown screen size counts as 960x800, as in createThumbnail.
                        final int knownWidth = (screenWidth <= 0 ? 960 : screenWidth);
                        final int knownHeight = (screenHeight <= 0 ? 800 : screenHeight);
                        int p = (knownWidth > knownHeight ? knownWidth : knownHeight);
                        int distance;
                        // The ratio is divided as ints before rounding, so a 1080 by 1920 screen
                        // gives 1920 / 1080 = 1.
                        distance = Math.round(p / (knownWidth > knownHeight ? knownHeight : knownWidth));

                        // For 1080 by 1920 this is 1 * 1920 * 1920 * 2 = 7,372,800 bytes, and
                        // memoryBudget becomes 7,572,800.
                        maxMem = distance * p * p * memConstant;
                        memoryBudget = maxMem + 200000;
                    }
                    maxMem = memoryBudget;
                }

                // Set first inSampleSize guess
                boolean largeImage = ((imgW * imgH * memConstant) > (maxMem * 2));

                // Only images needing more than twice the budget are sampled down; a 4000 by 3000
                // image needs 24,000,000 bytes against 15,145,600, so it qualifies.
                if (largeImage) {
                    double scaleFactor = 0;
                    final int maxSide = (requestedHeight > requestedWidth ? requestedHeight : requestedWidth);
                    final float IW_DW = (requestedWidth > 0 ? ((float) imgW / (float) requestedWidth) : 1.0f);
                    final float IH_DH = (requestedHeight > 0 ? ((float) imgH / (float) requestedHeight) : 1.0f);

                    // Fill-screen mode divides by the smaller ratio, so the image still covers the
                    // target; otherwise the larger ratio makes it fit inside. For 4000 by 3000
                    // into 1080 by 1920, the ratios are 3.70 and 1.56, so fill mode takes 1.56.
                    scaleFactor = (fillScreen ? (IW_DW > IH_DH ? IH_DH : IW_DW) : (IW_DW < IH_DH ? IH_DH : IW_DW));


                    // Rounded up to a whole factor: 1.56 becomes 2, giving 6,000,000 bytes after
                    // sampling, below three times the budget.
                    scaleFactor = Math.ceil(scaleFactor);
                    long imgEst = imgW * imgH * memConstant;

                    // If the estimate still exceeds three budgets, the factor grows by one; if
                    // that isn't enough, it becomes the longest image side divided as ints by the
                    // longest requested side, minus one.
                    if (imgEst / (scaleFactor * scaleFactor) > (maxMem * 3)) {
                        scaleFactor = scaleFactor + 1;
                        if ((imgW * imgH * memConstant) / (scaleFactor * scaleFactor) > (maxMem * 3)) {
                            scaleFactor = (imgW > imgH ? imgW : imgH) / maxSide - 1;
                        }
                    }
                    maxScale = scaleFactor;
                } else
                    maxScale = 1;


                // A scale of 0 or less falls back to 1, meaning full resolution.
                options.inSampleSize = (maxScale > 0 ? (int) Math.ceil(maxScale) : 1);
                options.inPreferredConfig = appConfig;
                // A 16 KB scratch buffer for the decoder, reused across retries.
                options.inTempStorage = new byte[16 * 1024];


                // Unsecured loads retry with a bigger sample size after running out of memory
                boolean firstTry = true;

                boolean retry = true;
                int numTries = 3;

                // Securized calls set retry to false before the first attempt, so they decode
                // once; an out-of-memory error then leaves bitmap null and ends the loop without
                // rethrowing. Other calls get up to three attempts.
                while (bitmap == null && (numTries > 0 && retry || firstTry)) {
                    --numTries;
                    retry = !securized;

                    try {
                        if (localImg) {
                            bitmap = BitmapFactory.decodeFile(path, options);
                        } else {
                            AssetFileDescriptor filedesc = context.getContentResolver().openAssetFileDescriptor(Uri.parse(path), "r");
                            try {
                                bitmap = BitmapFactory.decodeStream(filedesc.createInputStream(), new Rect(), options);
                            } finally {
                                filedesc.close();
                            }
                        }
                        // A completed decode stops the loop even when BitmapFactory returned null.
                        retry = false;
                        firstTry = false;
                    } catch (OutOfMemoryError e) {
                        // Each failure doubles the sample size; from 2 the retries use 4 and then
                        // 8.
                        maxScale = maxScale * 2;
                        lowMemory = true;
                        Log.e("garnovioUI", "Rech img " + maxScale + "  " + imgW + " - " + imgH);
                        options.inSampleSize = (int) maxScale;
                        // After the third failed attempt, the error goes to the outer catch and is
                        // reported there.
                        if (numTries == 0) throw e;
                        firstTry = false;
                    }
                }

                // Ids of -2 are never rotated; rotate returns its input on failure, and then
                // nothing is recycled.
                if (context != null && bitmap != null && imgId != -2L && or != 0) {
                    Bitmap rotated = rotate(bitmap, or);
                    if (bitmap != rotated && rotated != null) {
                        bitmap.recycle();
                    }
                    return rotated;
                }


            } catch (IOException E1) {
                // Only opening or reading a content URI can throw this; the error is logged and
                // null is returned.
                ioE = E1;
            } catch (OutOfMemoryError E2) {
                oom = E2;
            }

            if (ioE != null) {
                Log.e("garnovioService", "Error securized nof", ioE);
                if (reportErrors) CrashReporter.getInstance(context).saveStackTrace(ioE);
            }

            // Decode failures that reach here arm skipLoads like getScaledImage does, and
            // optionally save a report with the file size and chosen scale.
            if (oom != null) {
                lowMemory = true;
                Log.e("garnovioService", "Error securized bitmap", oom);
                Log.e("garnovioUI", "Nheap " + (Debug.getNativeHeapAllocatedSize() / 1024) + "k  Free: " + (Debug.getNativeHeapFreeSize() /1024) + "k)");
                // The count is armed only when no skips are pending.
                if (skipLoads <= 0) skipLoads = 5;
                if (reportErrors) {

                    CrashReporter cReporter = CrashReporter.getInstance(context);
                    cReporter.details = "Img size " + getFileSize(path, context.getContentResolver()) + " " + imgW + "x" + imgH + "  mxS:" + maxScale + "\nDesired WP " + screenWidth + "x" + screenHeight;
                    cReporter.saveStackTrace(oom);
                }

                // Rethrown only on request; otherwise the method returns whatever bitmap exists,
                // which may be null.
                if (throwError) {
                    throw oom;
                }
            }

            // Reached after a caught failure or for unrotated images; rotated images return
            // earlier.
            return bitmap;
        }
    }


    /**
     * Builds a wallpaper-sized bitmap from an image. The mode is taken from the argument or from
     * AppPrefs: 0 keeps the decoded image, 1 crops to fill, 2 stretches, 3 fits over black, and 4
     * first chooses a target from the device orientation and then crops like 1. decodeSampled is
     * asked to rethrow out-of-memory errors, and that call isn't inside a try, so those errors
     * reach the caller.
     */
    public final Bitmap createThumbnail(long imgId, String path, int adjustMode, Context context, int screenWidth, int screenHeight, final int deviceX, final int deviceY) {

        final int requestedMode = adjustMode;
        // requestedMode keeps the caller's value so mode 3 can later check whether black borders
        // were asked for.
        if (adjustMode <= 0)
            adjustMode = AppPrefs.getAdjustMode(context);

        Bitmap result = null;

        boolean localImg = (imgId != -2L && imgId != -1L);

        // Obtenemos la ruta de la imagen si la imagen se localiza en el sistema de ficheros del terminal
        if (localImg) {
            // For MediaStore images, the stored path replaces the one passed in; a missing row
            // gives null and the method returns null.
            path = getPathById(imgId, context);
        }

        if (path != null && !"".equals(path)) {
            //Obtenemos el tamaño de la imagen original

            int[] origins = null;

            try {

                final int orientation = getOrientation(imgId, context.getContentResolver());
                boolean rotate = (orientation == 90 || orientation == 270 || orientation == -90 || orientation == -270);
                // The size is measured with sides swapped for rotated images, so it matches the
                // bitmap decodeSampled returns after rotating.
                origins = getImageSize(path, !localImg, context.getContentResolver(), rotate);
            } catch (Throwable t) {
                Log.e("garnovioUI", "Secimg", t);
                return null;
            }


            try {
                // Caller sizes of 0 or less fall back to the static screen size, then to 960 by
                // 800.
                if (screenWidth <= 0) screenWidth = (ThumbCache.screenWidth <= 0 ? 960 : ThumbCache.screenWidth);
                if (screenHeight <= 0) screenHeight = (ThumbCache.screenHeight <= 0 ? 800 : ThumbCache.screenHeight);

                // When the screen size was never set, a report is saved even though the fallback
                // lets the method continue.
                if (ThumbCache.screenWidth <= 0 && ThumbCache.screenHeight <= 0) {
                    String msg = "Error pantS: " + ThumbCache.screenWidth + "x" + ThumbCache.screenHeight;
                    Log.e("garnovioUI", msg);
                    CrashReporter cReporter = CrashReporter.getInstance(context);
                    cReporter.saveStackTrace(new Exception(msg));

                }
            } catch (Throwable t) {
                CrashReporter.getInstance(context).saveStackTrace(t);

            }

            // Fill-screen sampling is requested only for modes 0 and 1, so mode 4 counts as
            // fit-inside even though it later crops like mode 1.
            Bitmap bitmap = decodeSampled(path, imgId, screenWidth, screenHeight, origins, (adjustMode == 0 || adjustMode == 1), -1, true, true, false, context.getApplicationContext());


            // A null decode ends here without reaching the mode switch.
            if (bitmap == null) return null;


            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            // width and height are the decoded bitmap's sides, after sampling and rotation, not
            // the file's.
            final boolean keepOriginal = (adjustMode == 4);
            final Bitmap original = bitmap;
            Bitmap secundary = null;
            int targetHeight = deviceY;
            int modifiedWidth = -1;
            int modifiedHeight = -1;

            Log.d("garnovioService", "******* MinX: " + screenWidth + "  - MinY: " + screenHeight);
            Log.d("garnovioService", "******* originalTamX: " + width + "  - originalTamY: " + height);
            Log.d("garnovioService", "******* deviceX: " + deviceX + "  - deviceY: " + deviceY);



                // Mode 4 replaces screenWidth or targetHeight according to the device and image
                // shapes, then always continues as mode 1.
                if (keepOriginal) {
                    boolean devicePortrait = (deviceY > deviceX);
                    int orientation = getOrientation(imgId, context.getContentResolver());
                    // decodeSampled has already rotated the bitmap, so its own sides tell.
                    boolean imagePortrait = (((orientation == 90 || orientation == -90 || orientation == 270 || orientation == -270) && height > width)
                            || ((orientation == 0 || orientation == 180) && height > width));
                    // imagePortrait is true exactly when height is greater than width and the
                    // orientation is one of the six listed values.
                    Log.d("garnovioService", "******* Img Portrait: " + imagePortrait);
                    Log.d("garnovioService", "******* dev Portrait: " + devicePortrait);


                    // Portrait device: a portrait image gets the device width and the original
                    // deviceY height.
                    if (devicePortrait) {
                        if (imagePortrait) {
                            screenWidth = deviceX;
                            adjustMode = 1;
                        } else {
                            // A landscape image much wider than the device keeps the full screen
                            // height; otherwise the width is set so the image fills deviceY
                            // exactly.
                            if (width > deviceX && width - deviceX >= (screenWidth - deviceX) / 1.5) {
                                targetHeight = screenHeight;
                                adjustMode = 1;
                            } else {
                                // For example, 1600 by 1200 on a 1920 px tall device gives
                                // round(1600 * 1920 / 1200) = 2560.
                                screenWidth = Math.round(width * ((float) deviceY / (float) height));
                                adjustMode = 1;
                            }
                        }

                    } else {
                        // Landscape device with a portrait image: the target becomes deviceY wide
                        // and deviceX tall, a portrait shape.
                        if (imagePortrait) {
                            screenWidth = deviceY;
                            targetHeight = deviceX;
                            adjustMode = 1;
                        } else {
                            // A landscape image narrower than the screen takes the device width; a
                            // wider one keeps the screen height.
                            if (width < screenWidth) {
                                screenWidth = deviceX;
                                adjustMode = 1;
                            } else {
                                targetHeight = screenHeight;
                                adjustMode = 1;
                            }

                        }

                    }
                } else {
                    // Modes other than 4 use the full screen height.
                    targetHeight = screenHeight;
                }
                Log.d("garnovioService", "****---- MinX: " + screenWidth + "  - MinY: " + targetHeight);


                try {
                    switch (adjustMode) {
                        case 0: { //Forma Original
                            // The sampled, rotated bitmap is returned unscaled and unrecycled.
                            result = original;
                            break;
                        }
                        case 1: { //Rellenar pantalla
                            // Exact matches are returned as is, and in mode 4 so are images under
                            // half the target on both sides, which avoids enlarging small images.
                            if (width == screenWidth && height == targetHeight
                                    || keepOriginal && ((float) width / (float) screenWidth) < 0.5 && ((float) height / (float) targetHeight) < 0.5f) {
                                return original;
                            }

                            // A null config or low memory gives RGB_565 for the output.
                            final Bitmap.Config originalConfig = safeConfig(original.getConfig());
                            final Canvas c = new Canvas();
                            float scale = 1.0f;

                            final float scaleWidth = ((float) width / (float) screenWidth);
                            final float scaleHeight = ((float) height / (float) targetHeight);

                            // The smaller ratio decides the scale, so both sides cover the target:
                            // 1600 by 1200 into 1080 by 1920 has ratios 1.48 and 0.625, so it
                            // scales by 1.6 to 2560 by 1920.
                            if (scaleWidth == 1.0f && scaleHeight == 1.0f) scale = 1;
                            else scale = (scaleWidth < scaleHeight ? 1.0f / scaleWidth : 1.0f / scaleHeight);

                            final int modWidth = Math.round(width * scale);
                            final int modHeight = Math.round(height * scale);

                            // Filtering is on only when both sides are enlarged.
                            secundary = Bitmap.createScaledBitmap(original, modWidth, modHeight, (width < modWidth && height < modHeight));

                            // The crop is centred: for 2560 by 1920 into 1080 by 1920, modX is
                            // (2560 - 1080) / 2 = 740 and modY is 0.
                            int modX = (modWidth - screenWidth) / 2;
                            int modY = (modHeight - targetHeight) / 2;
                            if (modX < 0) modX = 0;
                            if (modY < 0) modY = 0;
                            // Portrait images take their crop halfway between the top and the
                            // centre, for example a centred modY of 200 becomes 100.
                            if (modWidth < modHeight) {
                                modY = modY / 2;
                            }
                            // The output has exactly the target size, and the crop rectangle is
                            // drawn onto it one to one.
                            result = Bitmap.createBitmap(screenWidth, targetHeight, originalConfig);

                            c.setBitmap(result);

                            c.drawBitmap(secundary,
                                    new Rect(modX,
                                            modY, modX + screenWidth, modY + targetHeight), new Rect(0, 0,
                                    screenWidth, targetHeight), null);

                            // Both intermediates are recycled; only result stays alive.
                            if (original != secundary) {
                                original.recycle();
                            }
                            secundary.recycle();
                            break;
                        }
                        case 2: { // Rellenar la imagen
                            // Stretches to exactly the target size, ignoring aspect ratio.
                            if (width == screenWidth && height == targetHeight) {
                                return original;
                            }

                            // A tall portrait image, over 1.7 times taller than wide, going onto a
                            // landscape target takes its width from the current screen size
                            // instead.
                            if (width < height && (screenWidth > targetHeight)) {
                                if ((float) height / (float) width > 1.7) {
                                    screenWidth = WallpaperUtils.getScreenSize(context).x;
                                    if (screenWidth <= 0) screenWidth = (ThumbCache.screenWidth <= 0 ? 960 : ThumbCache.screenWidth);
                                }
                            }

                            // Filtering is on only when both sides grow; the source is recycled
                            // unless it was returned unchanged.
                            result = Bitmap.createScaledBitmap(original, screenWidth, targetHeight, (width < screenWidth && height < targetHeight));
                            if (result != original) original.recycle();
                            break;
                        }
                        case 3: { //Ajustar pantalla
                            if (width == screenWidth && height == targetHeight) {
                                return original;
                            }

                            // The image fits inside the target over black: an image wider than the
                            // target, by aspect ratio, takes its width, others its height. For
                            // example, 1000x750 into 1080x1920 becomes 1080x810 with int
                            // arithmetic and is drawn at y = (1920 - 810) / 2 = 555.
                            final boolean widerThanTarget = (long) width * targetHeight > (long) height * screenWidth;
                            if (widerThanTarget) {
                                modifiedWidth = screenWidth;
                            } else {
                                modifiedWidth = (int) (width * targetHeight / height);
                            }

                            if (widerThanTarget) {
                                modifiedHeight = (int) (height * screenWidth / width);
                            } else {
                                modifiedHeight = targetHeight;
                            }

                            final Bitmap.Config originalConfig = safeConfig(original.getConfig());
                            result = Bitmap.createBitmap(screenWidth, targetHeight, originalConfig);
                            // Borders count only when the caller asked for mode 4 directly, or
                            // passed no mode while the preference is 4.
                            boolean blackBorders = (AppPrefs.getAdjustMode(context) == 4 && requestedMode <= 0 || requestedMode == 4);

                            int cutY = 0;


                            // With borders, a portrait-shaped fit grows by 22 percent, so a 1000
                            // px tall image becomes 1220 px with cutY 220, and the width grows by
                            // the same factor.
                            if (modifiedWidth < modifiedHeight && blackBorders) {

                                cutY = (int) (0.22 * modifiedHeight);
                                modifiedWidth = (int) (modifiedWidth + (modifiedWidth * 0.22));


                                modifiedHeight = modifiedHeight + cutY;
                            }

                            // Filtering is on only when the image is enlarged on both sides.
                            secundary = Bitmap.createScaledBitmap(original, modifiedWidth, modifiedHeight, (width < modifiedWidth && height < modifiedHeight));

                            Canvas c = new Canvas();
                            c.setBitmap(result);
                            c.drawColor(Color.BLACK);

                            // Smaller dimensions are centred; a taller bordered image is shifted
                            // up by a quarter of cutY, such as -55 for cutY 220.
                            final float adjustedX = (modifiedWidth < screenWidth ? ((screenWidth - modifiedWidth) / 2) : 0);
                            final float adjustedY = (modifiedHeight < targetHeight ? ((targetHeight - modifiedHeight) / 2) : (blackBorders ? -cutY / 4 : 0));
                            c.drawBitmap(secundary, adjustedX, adjustedY, null);

                            if (original != secundary) {
                                original.recycle();
                            }
                            secundary.recycle();
                            break;
                        }
                        default:
                            // An unknown mode saves a report and leaves result null, so null is
                            // returned.
                            CrashReporter.getInstance(context).saveStackTrace(new Exception("No mode"));

                    }
                } catch (OutOfMemoryError e) {
                    lowMemory = true;
                    // A result allocated before the failure was never drawn, so none is returned.
                    if (result != null && result != original) {
                        result.recycle();
                    }
                    result = null;
                    Log.e("garnovioUI", "Img size " + width + "x" + height + "\nDesired WP " + ThumbCache.screenWidth + "x" + ThumbCache.screenHeight + " Sizes:" + modifiedWidth + "x" + modifiedHeight);
                    CrashReporter cReporter = CrashReporter.getInstance(context);
                    cReporter.details = "Img size " + width + "x" + height + "\nDesired WP " + ThumbCache.screenWidth + "x" + ThumbCache.screenHeight
                            + " Sizes:" + modifiedWidth + "x" + modifiedHeight + "  Mins" + screenWidth + "x" + targetHeight
                            + (WallpaperUtils.isLandscape(context.getResources().getConfiguration()) ? "\nLandscp  " : "\nPort  ");
                    cReporter.saveStackTrace(e);
                } catch (Throwable t) {
                    // On other failures the output is dropped and the decoded original is returned
                    // if it hasn't been recycled yet.
                    if (result != null) {
                        result.recycle();
                    }
                    CrashReporter cReporter = CrashReporter.getInstance(context);
                    cReporter.details = "Img size " + getFileSize(path, context.getContentResolver()) + " " + width + "x" + height
                            + "\nDesired WP " + ThumbCache.screenWidth + "x" + ThumbCache.screenHeight;
                    cReporter.saveStackTrace(t);
                    if (!original.isRecycled()) {
                        return original;
                    }
                    return null;
                }


        }

        return result;
    }

    /**
     * Chooses RGB_565, 2 bytes per pixel, whenever memory has run out once or no config is known;
     * otherwise keeps the given config.
     */
    private static Bitmap.Config safeConfig(final Bitmap.Config originalConfig) {
        if (lowMemory || originalConfig == null) return Bitmap.Config.RGB_565;
        else return originalConfig;
    }


    /**
     * Rotates by the given degrees with filtering; on any failure it returns the input bitmap, so
     * callers detect failure by checking identity with what they passed in.
     */
    public static Bitmap rotate(Bitmap bitmap, final int orientation) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // The input isn't recycled here; callers recycle it when a new bitmap comes back.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            lowMemory = true;
            Log.e("garnovioUI", "ORot" + orientation, e);
        } catch (Throwable t) {
            Log.e("garnovioUI", "Rot" + orientation, t);
        }
        return bitmap;
    }


    /**
     * Returns the file path stored for a MediaStore image id, or null when there is no row or the
     * path is empty. Unlike getFilePath, nothing is cached, and query exceptions reach the caller.
     */
    public static String getPathById(long id, Context context) {
        // The id is quoted as text in the selection; only the first matching row is read.
        final String selCondition = MediaStore.Images.Media._ID + "='" + id + "'";
        final String[] columnName = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnName, selCondition, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                final String result = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                if (result == null || result.equals(""))
                    return null;
                else {

                    return result;
                }
            }
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Per-instance lookup caches keyed by MediaStore id, filled by getFilePath and getOrientation;
     * nothing in this class removes entries.
     */
    public HashMap<Long, String> pathCache = new HashMap<Long, String>();
    public HashMap<Long, Integer> orientationCache = new HashMap<Long, Integer>();


    /**
     * Creating a Handler this way binds it to the calling thread's Looper, so getInstance must run
     * on a thread that has one, or construction throws.
     */
    public Handler handler = new Handler();

}
