/*
 * Static helpers that query the device media store for image folders (buckets) and images, build
 * and cache thumbnails, pick and install wallpapers from image groups, compute schedule wake
 * times, and handle shared-image intents, notifications and view styling. State is shared through
 * static fields. The static initializer probes the helper classes once, and the resulting flags
 * choose between helper calls and plain platform calls everywhere below. loadBuckets keeps the
 * folder list in bucketList until a reload is requested or a cancel flag aborts it. Group records
 * use status 1 for a single image and status 2 for a whole folder, and countPerEntry,
 * countWallpapers, getWallpaperAt and pickRandomWallpaper together map one flat image order across
 * them. Folder visibility is stored as empty .nopwall marker files inside each folder.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.servicios.UpdateServiceW;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WallpaperUtils {

    /**
     * Cached folder list from loadBuckets, one WallpaperItem per media-store bucket. It stays
     * until loadBuckets is asked to reload, and it is left null when a load fails, is cancelled or
     * finds no images, so readers must handle null.
     */
    public static ArrayList bucketList;
    /**
     * Set from outside to stop a running loadBuckets, which checks it between rows and then drops
     * the partial list. Each reload resets it to false at the start.
     */
    public static boolean bucketLoadCancelled = false;
    /**
     * Cleared at the start of each reload and set by the loadBuckets cleanup when that cleanup
     * closes a cursor that is still open.
     */
    public static boolean bucketLoadFailed = false;
    /**
     * Stays -1 until loadBuckets meets a bucket whose title matches selectedBucketName ignoring
     * case; no shown code changes it after that.
     */
    private static long selectedBucketId = -1L;
    /**
     * Name of the preferred folder. When loadBuckets first matches it, the value is replaced by
     * the bucket's own title, so its letter case then follows the media store.
     */
    public static String selectedBucketName = "Wallpapers";

    // Probe the optional API helper classes; one that fails to load selects the fallback path
    static {
        // Each probe calls ensureLoaded inside a Throwable catch. Class loading and verification
        // failures are Errors, not Exceptions, so catching Throwable is what lets a class that
        // fails to load or link leave missing true and select the fallback.
        boolean missing = true;
        try {
            DisplayUtils.ensureLoaded();
            missing = false;
        } catch (Throwable t) {
            missing = true;
        }
        // This flag has the opposite sense to the others: true means DisplayUtils is unavailable
        // and getScreenSize must read DisplayMetrics itself.
        useScreenMetrics = missing;

        missing = true;
        try {
            ActivityHelpers.ensureLoaded();
            missing = false;
        } catch (Throwable t) {
            missing = true;
        }
        // helperMissing decides between ActivityHelpers and the plain platform path in
        // applyActivityStyle and applyWallpaperSchedules.
        helperMissing = missing;

        missing = true;
        try {
            ThemeUtils.ensureLoaded();
            missing = false;
        } catch (Throwable t) {
            missing = true;
        }
        // When ThemeUtils cannot load, createDialogBuilder falls back to the platform dialog
        // theme.
        useDefaultDialogTheme = missing;

        missing = true;
        try {
            ViewHelper.ensureLoaded();
            missing = false;
        } catch (Throwable t) {
            missing = true;
        }
        viewHelperMissing = missing;
        // helperShown starts false on each class load, and only applyActivityStyle turns it on.
        helperShown = missing = false;

        // DisplayUtils and ViewHelper are probed a second time into separate flags.
        // configHelperMissing gates isTabletConfig, isSmallScreenConfig and the tablet check in
        // applyActivityStyle, and viewAlphaMissing gates the alpha and background helpers.
        try {
            DisplayUtils.ensureLoaded();
            configHelperMissing = false;
        } catch (Throwable t) {
            configHelperMissing = true;
        }

        try {
            ViewHelper.ensureLoaded();
            viewAlphaMissing = false;
        } catch (Throwable t) {
            viewAlphaMissing = true;
        }
    }

    /**
     * Both formats use English, because formatTime cuts fixed pieces out of their text, such as
     * everything after the weekday's comma or the last six characters. Another locale would move
     * those offsets.
     */
    public static final java.text.DateFormat shortDateFormat = SimpleDateFormat.getDateInstance(DateFormat.FULL, Locale.ENGLISH);
    public static final java.text.DateFormat dateFormatter = SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.ENGLISH);

    /**
     * The path starts and ends with a separator so it can sit between the external storage
     * directory and a file name.
     */
    public static final String importFolderPath =
            File.separator + "garnoVio_imported_pictures" + File.separator;

    /**
     * Builds a display string from a millisecond time, with the layout chosen by mode. Mode 1
     * gives the date without the weekday, 8 the short date without the year, 5 hour and minute,
     * and 2 the short date with hour, minute and second. Mode 7 gives month and day, and 9 a
     * three-letter month plus the two characters before the year's comma. Any other mode gives an
     * empty string.
     */
    public static String formatTime(long time, int mode) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        StringBuilder sb = new StringBuilder();
        // Zero or a negative time yields an empty string whatever the mode, even though the
        // Calendar has already been filled.
        if (time <= 0) {
            return "";
        }

        String dds;
        int dia;
        switch (mode) {
            case 1:
                // The full English date reads weekday, comma, space, then month, day and year.
                // Skipping two characters past the first comma drops the weekday.
                dds = shortDateFormat.format(time);
                sb.append(dds.substring(dds.indexOf(',') + 2));
                break;
            case 8:
                // The short English date ends in a separator and a two-digit year, so dropping
                // three characters leaves only month and day.
                dds = dateFormatter.format(time);
                sb.append(dds.substring(0, dds.length() - 3));
                break;
            case 5:
                // Hours and minutes are zero-padded to two digits: 7 and 5 become 07:05, and hour
                // 0 becomes 00.
                int hora = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);
                StringBuilder sb2 = new StringBuilder();
                if (hora < 10) {
                    if (hora == 0) {
                        sb2.append("00");
                    } else {
                        sb2.append("0").append(hora);
                    }
                } else {
                    sb2.append(Integer.toString(hora));
                }
                sb2.append(":");
                if (min < 10) {
                    if (min == 0) {
                        sb2.append("00");
                    } else {
                        sb2.append("0").append(min);
                    }
                } else {
                    sb2.append(Integer.toString(min));
                }
                sb.append(sb2.toString());
                break;
            case 2:
                hora = c.get(Calendar.HOUR_OF_DAY);
                min = c.get(Calendar.MINUTE);
                sb2 = new StringBuilder();
                if (hora < 10) {
                    if (hora == 0) {
                        sb2.append("00");
                    } else {
                        sb2.append("0").append(hora);
                    }
                } else {
                    sb2.append(Integer.toString(hora));
                }
                sb2.append(":");
                if (min < 10) {
                    if (min == 0) {
                        sb2.append("00");
                    } else {
                        sb2.append("0").append(min);
                    }
                } else {
                    sb2.append(Integer.toString(min));
                }
                sb2.append(":");
                // Seconds get a leading zero below 10, so 0 prints as 00 and 9 as 09.
                sb2.append(c.get(Calendar.SECOND) < 10 ? "0" : "").append(c.get(Calendar.SECOND));

                // The short date comes first, then a space, then the padded time with seconds.
                sb.append(dateFormatter.format(time)).append(" ").append(sb2.toString());
                break;
            case 7:
                dds = shortDateFormat.format(time);
                // Removes the weekday at the front and the comma, space and four-digit year at the
                // end, leaving month and day.
                sb.append(dds.substring(dds.indexOf(',') + 2, dds.length() - 6));
                break;
            case 9:
                dds = shortDateFormat.format(time);
                // Takes the first three letters of the month name after the weekday, a space, then
                // the two characters just before the comma and year.
                dia = dds.indexOf(',');
                sb.append(dds.substring(dia + 2, dia + 5)).append(' ');
                sb.append(dds.substring(dds.length() - 8, dds.length() - 6));
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * Uses the same padding rule as formatTime's time modes: 9 and 5 give 09:05, 0 and 30 give
     * 00:30, and 14 and 45 give 14:45.
     */
    public static String formatHourMinute(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            if (hour == 0) {
                sb.append("00");
            } else {
                sb.append("0").append(hour);
            }
        } else {
            sb.append(Integer.toString(hour));
        }
        sb.append(":");
        if (minute < 10) {
            if (minute == 0) {
                sb.append("00");
            } else {
                sb.append("0").append(minute);
            }
        } else {
            sb.append(Integer.toString(minute));
        }
        return sb.toString();
    }

    /**
     * Returns the id of the first image in the bucket whose id is not a key of excludedIds. It
     * returns -1 when the bucket is empty, every image is excluded or the query fails. No sort
     * order is passed, so "first" means the media store's row order.
     */
    public static long findImageIdInBucket(long bucketId, Context context, HashMap excludedIds) {
        Cursor media = null;
        int indice = -1;
        long ret = -1;
        String[] columns = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.MediaColumns._ID};
        try {
            // The bucket id is concatenated into the selection text. Because it is a long, the
            // selection is always a plain numeric comparison.
            media = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.Images.ImageColumns.BUCKET_ID + "=" + bucketId, null, null);
            if (media != null) {
                if (media.getCount() > 0) {
                    // Without exclusions the first row's id is taken directly.
                    if (excludedIds == null) {
                        media.moveToNext();
                        indice = media.getColumnIndex(MediaStore.MediaColumns._ID);
                        ret = media.getLong(indice);
                    } else {
                        while (media.moveToNext()) {
                            indice = media.getColumnIndex(MediaStore.MediaColumns._ID);
                            long imageId = media.getLong(indice);
                            // containsKey boxes the long to a Long, so the map's keys must be Long
                            // values; Integer keys with the same number would never match.
                            if (!excludedIds.containsKey(imageId)){
                                ret = imageId;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable err) {
            // Any failure is logged and -1 returned, and the finally block still closes the
            // cursor.
            Log.e("garnovioService", "Err imgFld: ", err);
        } finally {
            try {
                if (media != null) {
                    media.close();
                }
            } catch (Exception err) {
            }
        }
        return ret;
    }

    /**
     * Looks up the bucket that holds a media-store image. It returns -1 when the image is not
     * indexed or the query fails.
     */
    public static long getBucketIdForImage(long imageId, Context context) {
        Cursor media = null;
        int indice = -1;
        long ret = -1;
        String[] columns = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.MediaColumns._ID};
        try {
            media = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.MediaColumns._ID + "=" + imageId, null, null);
            if (media != null) {
                if (media.getCount() > 0) {
                    media.moveToNext();
                    indice = media.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    ret = media.getLong(indice);
                }
            }
        } catch (Throwable err) {
            Log.e("garnovioService", "Err imgPad: ", err);
        } finally {
            try {
                if (media != null) {
                    media.close();
                }
            } catch (Exception err) {
            }
        }
        return ret;
    }

    /**
     * Counts the rows for the bucket, which is the number of indexed images in that folder. It
     * returns 0 when the query fails or gives no cursor.
     */
    public static long countImagesInBucket(long bucketId, Context context) {
        Cursor media = null;
        int totalImg = 0;
        final String[] projection = {MediaStore.Images.ImageColumns.BUCKET_ID};
        try {
            media = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Images.ImageColumns.BUCKET_ID + "=" + bucketId, null, null);
            if (media != null) {
                totalImg = media.getCount();
            }
        } catch (Throwable err) {
            Log.e("garnovioService", "Err cktTam: ", err);
        } finally {
            try {
                if (media != null) {
                    media.close();
                }
            } catch (Exception err) {
            }
        }
        return totalImg;
    }

    /**
     * Returns the display name from the first image row of the bucket, or an empty string when no
     * row matches or the query fails.
     */
    public static String getBucketName(long bucketId, Context context) {
        Cursor buc = null;
        int indice = -1;
        String nombre = "";
        String[] columns = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        try {
            buc = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.Images.ImageColumns.BUCKET_ID + "=" + bucketId, null, null);
            if (buc != null) {
                if (buc.getCount() > 0) {
                    buc.moveToNext();
                    indice = buc.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    nombre = buc.getString(indice);
                }
            }
        } catch (Throwable err) {
            Log.e("garnovioService", "Err imgFld: ", err);
        } finally {
            try {
                if (buc != null) {
                    buc.close();
                }
            } catch (Exception err) {
            }
        }
        return nombre;
    }

    /**
     * Reads the file path of the row in the thumbnails table whose own _ID equals the given id. It
     * returns an empty string when no such row exists.
     */
    public static String getThumbnailPath(long imageId, Context context) {
        Cursor thumb = null;
        int index = -1;
        String ruta = "";
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        try {
            thumb = context.getContentResolver().query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.MediaColumns._ID + "=" + imageId, null, null);
            if (thumb != null) {
                if (thumb.getCount() > 0) {
                    thumb.moveToNext();
                    index = thumb.getColumnIndex(MediaStore.MediaColumns.DATA);
                    ruta = thumb.getString(index);
                }
            }
        } catch (Throwable err) {
            Log.e("garnovioService", "Err imgUrl: ", err);
        } finally {
            try {
                if (thumb != null) {
                    thumb.close();
                }
            } catch (Exception err) {
            }
        }
        return ruta;
    }

    /**
     * Returns true when the media store has a row with this id. A failing query also returns true,
     * so a caller that drops entries on false only does so after a definite empty result.
     */
    public static boolean imageExists(long imageId, Context context) {
        boolean exists = false;
        Cursor media = null;
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        try {
            media = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.MediaColumns._ID + "=" + imageId, null, null);
            if (media != null) {
                if (media.getCount() > 0)
                    exists = true;
            }
        } catch (Throwable err) {
            Log.e("garnovioService", "Err comprobando img: " + imageId, err);
            exists = true;
        } finally {
            try {
                if (media != null) {
                    media.close();
                }
            } catch (Exception err) {
            }
        }
        return exists;
    }

    /**
     * Maps each record to an image id, producing an array parallel to files. Records with status 2
     * hold a bucket id in timestamp and resolve to the first non-excluded image of that bucket, or
     * -1. All other records keep timestamp as it is.
     */
    public static long[] resolveImageIds(ImageRecord[] files, Context context, HashMap excludedIds) {
        long[] ret = new long[files.length];
        for (int i = 0; i < ret.length; i++) {
            long valor = files[i].timestamp;
            if (files[i].status == 2) {
                valor = findImageIdInBucket(files[i].timestamp, context, excludedIds);
            }
            ret[i] = valor;
        }
        return ret;
    }

    /**
     * Collects the folder records (status 2). It returns null rather than an empty list when there
     * are none, so callers must check for null.
     */
    public static ArrayList getFolderEntries(ImageRecord[] files) {
        ArrayList buckets = null;
        for (ImageRecord f : files) {
            if (f.status == 2) {
                if (buckets == null) {
                    buckets = new ArrayList();
                }
                buckets.add(f);
            }
        }
        return buckets;
    }

    /**
     * Reads the first seven characters as weekday flags, where '1' sets a bit and any other
     * character clears it. For example, 1010100 sets bits 0, 2 and 4. Null, empty or shorter input
     * gives null, and characters past the seventh are ignored.
     */
    public static BitSet parseBitSet(String bitMask) {
        BitSet wds = null;
        if (bitMask != null && !bitMask.equals("")) {
            if (bitMask.length() >= 7) {
                StringBuilder sb = new StringBuilder(bitMask);
                wds = new BitSet(7);
                for (int i = 0; i < 7; i++) {
                    wds.set(i, (sb.charAt(i) == '1'));
                }
            }
        }
        return wds;
    }

    /**
     * Inverse of parseBitSet: it always writes exactly seven characters, so bits beyond index 6
     * are dropped. Null in gives null out.
     */
    public static String formatBitSet(BitSet bset) {
        if (bset == null) {
            return null;
        }
        final char cUno = '1', cCero = '0';
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            sb.append(bset.get(i) ? cUno : cCero);
        }
        return sb.toString();
    }

    /**
     * Returns true when bits 0 to 6 are all set. A null set also counts as all set, which matches
     * parseBitSet returning null for an absent mask.
     */
    public static boolean allBitsSet(BitSet wds) {
        if (wds != null) {
            for (int i = 0; i < 7; ++i)
                if (!wds.get(i)) {
                    return false;
                }
        }
        return true;
    }

    /**
     * Requests a 50 millisecond vibration; the platform requires the VIBRATE permission for this
     * call.
     */
    public static void vibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
    }

    private static final String QUESTION_TAG = "<Pregunta>";

    // Lines after a question tag are styled as titles, the rest as body text
    public static SpannableStringBuilder loadHelpText(Context context, String ruta, boolean invertir) {
        // Reads an asset line by line. Body lines collect in bloqueText, a tag line flushes that
        // block with the body style, and the single line after a tag is appended at once with the
        // title style. For example, lines <Pregunta>, Q1, A1 give Q1, two newlines, A1 and a
        // newline, with the title style on characters 0 to 2 and the body style on 2 to 7. Any
        // read error yields null.
        boolean isQuestion = false;
        SpannableStringBuilder helpText = new SpannableStringBuilder();
        String linea;
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(ruta)), 8 * 1024);
            // indiceInicio always equals helpText's current length, so each span starts where the
            // next appended text begins. finBloque marks the end of the piece just added.
            int indiceInicio = 0, finBloque = 0;
            StringBuilder bloqueText = new StringBuilder();
            while ((linea = buffer.readLine()) != null) {
                if (linea.equals(QUESTION_TAG)) {
                    if (finBloque >= 0) {
                        helpText.append(bloqueText);
                        // The end offset is taken from the block before the block is cleared
                        // below. Clearing it first would give a span of the wrong length.
                        finBloque = indiceInicio + bloqueText.length();
                        helpText.setSpan(new TextAppearanceSpan(context, ((invertir) ? R.style.helpTextInv : R.style.helpText)), indiceInicio, indiceInicio + bloqueText.length(), Spanned.SPAN_COMPOSING);
                        bloqueText.setLength(0);
                        // The two newlines are not appended now. They wait in bloqueText and land
                        // after the following title line, separating the title from its answer.
                        bloqueText.append("\n\n");
                        indiceInicio = finBloque;
                    }
                    isQuestion = true;
                    continue;
                }
                // Only the one line right after a tag becomes a title; isQuestion is cleared
                // below, so every later line goes to the body block.
                if (isQuestion) {
                    helpText.append(linea);
                    finBloque = indiceInicio + linea.length();
                    helpText.setSpan(new TextAppearanceSpan(
                                    context, ((invertir) ? R.style.helpTitleInv : R.style.helpTitle)),
                            indiceInicio, finBloque, Spanned.SPAN_COMPOSING);
                    indiceInicio = finBloque;
                } else {
                    bloqueText.append(linea).append('\n');
                }
                isQuestion = false;
            }
            // Flushes the last block; without this step the text after the final title would never
            // be appended.
            helpText.append(bloqueText);
            helpText.setSpan(new TextAppearanceSpan(
                    context, ((invertir) ? R.style.helpTextInv : R.style.helpText)), indiceInicio, indiceInicio + bloqueText.length(), Spanned.SPAN_COMPOSING);
        } catch (Throwable err) {
            // Any failure, including an absent asset, makes the whole result null rather than
            // partial text.
            helpText = null;
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException err) {
            }
        }
        return helpText;
    }

    /**
     * Wraps the parent in the dialog theme chosen by the static probe: the platform Theme_Dialog
     * when ThemeUtils failed to load, otherwise the id ThemeUtils supplies.
     */
    public static AlertDialog.Builder createDialogBuilder(Activity parent) {
        int tema;
        if (useDefaultDialogTheme) {
            tema = android.R.style.Theme_Dialog;
        } else {
            tema = new ThemeUtils().getDialogThemeId();
        }
        ContextThemeWrapper cw = new ContextThemeWrapper(parent, tema);
        return new AlertDialog.Builder(cw);
    }

    public static void openUrl(Activity context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static void openPlayStorePage(Activity context) {
        // Opens the application's store listing, with a referral medium parameter added to the
        // query.
        String referPublicidad = "apprev_com.garnovio";
        String urlPageWithAd = "http://play.google.com/store/apps/details?utm_medium=" + referPublicidad + "&id=com.garnovio";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlPageWithAd));
        context.startActivity(intent);
    }

    public static boolean isWallpaperSupported(Context context) {
        return (WallpaperManager.getInstance(context) != null);
    }

    /**
     * Starts from the screen height and prefers the wallpaper manager's desired minimum height
     * when that is positive. On any error it returns -1, unlike getDesiredWidth, which keeps the
     * screen width.
     */
    private static int getDesiredHeight(Context context, DisplayMetrics metrics) {
        int alto = -1;
        try {
            alto = metrics.heightPixels;
            WallpaperManager wpm = WallpaperManager.getInstance(context);
            if (wpm.getDesiredMinimumHeight() > 0) {
                alto = wpm.getDesiredMinimumHeight();
            }
        } catch (Throwable err) {
            CrashReporter.getInstance(context).saveStackTrace(err);
            Log.e("garnovioService", "Error get alto: ", err);
            alto = -1;
        }
        return alto;
    }

    /**
     * Returns the screen width unless the wallpaper manager reports a positive desired minimum
     * width. Errors are recorded and the screen width is kept.
     */
    private static int getDesiredWidth(Context context, DisplayMetrics metrics) {
        int anch = metrics.widthPixels;
        try {
            int desiredWidth = WallpaperManager.getInstance(context).getDesiredMinimumWidth();
            if (desiredWidth > 0) {
                anch = desiredWidth;
            }
        } catch (Throwable err) {
            CrashReporter.getInstance(context).saveStackTrace(err);
            Log.e("garnovioService", "Error get anch: ", err);
        }
        return anch;
    }

    /**
     * Returns a bitmap for a grid cell and never null, because the loader's default bitmap stands
     * in for every failure. Ids -2 and -1 take the file-path route with an external-storage cache,
     * and any other id is read from the media store's own thumbnails.
     */
    public static Bitmap getThumbnail(Context context, long imageId, int cellWidth, int cellHeight,
                                      ThumbCache imgloader, boolean isMiniThumb, String filePath) {
        Bitmap thumbnail = null;
        try {
            // An id of -2 with no path leaves nothing to decode from.
            if ((imageId == -2) && filePath == null) {
                return imgloader.defaultBitmap;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four and has no alpha, which halves
            // thumbnail memory. The 16 KB array serves as the decoder's scratch buffer.
            opts.inTempStorage = new byte[16384];
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            if ((imageId == -2) || (imageId == -1)) {
                // First tries the path the loader has on record for this id, sampled to the cell
                // size with a byte limit of 16 KB for micro thumbnails and 32 KB otherwise. The
                // disk cache is used only when this fails.
                String storedPath = imgloader.getFilePath(imageId, context.getContentResolver());
                if (storedPath != null) {
                    thumbnail = imgloader.decodeSampled(storedPath, imageId, cellWidth, cellHeight, null, true, (isMiniThumb) ? 16384 : (32 * 1024), false, false, true, context);
                    if (thumbnail != null) {
                        return thumbnail;
                    }
                }
                // Thumbnails for images outside the media index are cached on external storage
                File pwndir = new File(Environment.getExternalStorageDirectory() + "/.thumbsGarnovio");
                if (!pwndir.exists()) {
                    pwndir.mkdir();
                }
                // The cache file name is thumbpwn_ plus the last path segment of filePath when one
                // is given, otherwise the id, followed by .jpg.
                String ptnom = Environment.getExternalStorageDirectory() + "/.thumbsGarnovio/" + "thumbpwn_" + ((filePath != null) ? filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length()) : imageId) + ".jpg";
                File filtn = new File(ptnom);
                boolean recr = false;
                // A zero-length cache file is deleted and marked for regeneration. A non-empty one
                // is decoded and returned when decoding succeeds.
                if (filtn.exists()) {
                    if (filtn.length() > 0) {
                        thumbnail = BitmapFactory.decodeFile(ptnom);
                    } else {
                        filtn.delete();
                        recr = true;
                    }
                }
                if (thumbnail != null && filtn.exists() && !recr) {
                    return thumbnail;
                }
                // Regenerates the thumbnail from the given path, or from the stored path when none
                // was given, with the 32 KB limit.
                Bitmap generated = imgloader.decodeSampled((filePath != null) ? filePath : storedPath, imageId, cellWidth, cellHeight, null, true, 32 * 1024, false, false, true, context);
                if (filtn.exists() && filtn.length() == 0 && generated != null) {
                    filtn.delete();
                }
                // createNewFile does nothing when the file already exists. When generation failed
                // it leaves an empty file, which the next call deletes before trying again.
                filtn.createNewFile();
                // The default bitmap is never written, so the cache only ever holds real
                // thumbnails, stored as JPEG at quality 100.
                if (generated != null && generated != imgloader.defaultBitmap) {
                    FileOutputStream thumbOut = new FileOutputStream(filtn);
                    generated.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
                    thumbOut.close();
                }
                if (generated == null) {
                    return imgloader.defaultBitmap;
                }
                return generated;
            }

            try {
                // MICRO_KIND is the smaller platform thumbnail and MINI_KIND the larger one.
                thumbnail = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                        imageId,
                        (isMiniThumb) ? MediaStore.Images.Thumbnails.MICRO_KIND : MediaStore.Images.Thumbnails.MINI_KIND,
                        opts);
                if (thumbnail != null) {
                    int orientacion = imgloader.getOrientation(imageId, context.getContentResolver());
                    // Thumbnails are rotated to match the image's stored orientation. The
                    // unrotated bitmap is recycled only when rotate produced a new object, since
                    // it may hand back the same one.
                    if (orientacion != 0) {
                        Bitmap art = ThumbCache.rotate(thumbnail, orientacion);
                        if (art != thumbnail) {
                            thumbnail.recycle();
                        }
                        return art;
                    }
                    return thumbnail;
                }
            } catch (OutOfMemoryError mem) {
                // Running out of memory is logged with native heap figures and answered with the
                // default bitmap rather than rethrown.
                Log.e("garnovioService", "Error obtThumb ", mem);
                long memoria = Debug.getNativeHeapAllocatedSize();
                Log.e("garnovioUI", "Nheap " + memoria / 1024
                        + "k  Free: " + Debug.getNativeHeapFreeSize() / 1024 + "k)");
                return imgloader.defaultBitmap;
            } catch (Throwable err) {
                Log.e("garnovioUI", "Error thmb2", err);
            }
        } catch (IOException notfound) {
            Log.e("garnovioUI", "No ldd:", notfound);
        } catch (Throwable err) {
            Log.e("garnovioService", "Error obtImg: ", err);
            CrashReporter.getInstance(context).saveStackTrace(err);
        }
        // Reached when the media store has no thumbnail for the id or a caught error occurred.
        return imgloader.defaultBitmap;
    }

    /**
     * Builds the folder list from every indexed image. The first image row of each new bucket id
     * becomes that folder's item, with the bucket id in addedTime, the image id in modifiedTime,
     * the image path in path and the folder path in category. The method is synchronized on the
     * class, so concurrent callers wait and then receive the cached list unless they ask for a
     * reload.
     */
    public synchronized static ArrayList loadBuckets(Context contexto, ContentResolver content, ThumbCache imgloader, boolean recargarLista, boolean useFilter) {
        if (bucketList == null || recargarLista) {
            bucketLoadFailed = false;
            bucketList = new ArrayList();
            bucketLoadCancelled = false;
            String[] columnas = {MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
            Cursor buckets = null;
            try {
                // No sort order is given, so which image represents a folder depends on the media
                // store's row order.
                buckets = content.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnas,
                        null, null, null);
                if (buckets != null && !buckets.isClosed()) {
                    // An InvalidationObserver is attached to this cursor before any row is read.
                    buckets.registerDataSetObserver(new InvalidationObserver());
                }

                if (buckets != null && buckets.getCount() > 0) {
                    long bucketid = -1;
                    String bucketName;
                    WallpaperItem bucketItem;
                    int indice = -1;
                    HashMap bucketsEncontrados = new HashMap();

                    // The cancel flag and the cursor state are rechecked on every row, so setting
                    // bucketLoadCancelled from elsewhere aborts a long scan. A closed cursor also
                    // ends the loop.
                    for (int i = 0; i < buckets.getCount() && !bucketLoadCancelled && !buckets.isClosed() && !bucketLoadCancelled; i++) {
                        buckets.moveToNext();

                        if (bucketLoadCancelled){
                            break;
                        }

                        indice = buckets.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                        bucketid = buckets.getLong(indice);

                        if (bucketLoadCancelled){
                            break;
                        }

                        // Keys are boxed Long bucket ids, and later rows of an already seen bucket
                        // are skipped.
                        if (bucketsEncontrados.get(bucketid) != null) {
                            continue;
                        }
                        bucketsEncontrados.put(bucketid, bucketid);
                        bucketItem = new WallpaperItem();
                        bucketItem.addedTime = bucketid;
                        bucketName = buckets.getString(buckets.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                        bucketItem.title = bucketName;
                        indice = buckets.getColumnIndex(MediaStore.MediaColumns._ID);
                        bucketItem.modifiedTime = buckets.getLong(indice);
                        String rutaImg = buckets.getString(buckets.getColumnIndex(MediaStore.MediaColumns.DATA));
                        bucketItem.path = rutaImg;
                        // The folder path keeps its trailing separator: /storage/Pictures/a.jpg
                        // gives /storage/Pictures/. Appending .nopwall therefore names a file
                        // inside that folder.
                        bucketItem.category = rutaImg.substring(0, rutaImg.lastIndexOf(File.separator) + 1);
                        if (bucketItem.title == null) {
                            bucketItem.title = "";
                        }

                        if (bucketList == null){
                            break;
                        }

                        bucketList.add(bucketItem);
                        // Thumbnails are built only when a loader is given, each through
                        // getThumbnail with the loader's cell size. An error stores the default
                        // bitmap, so the folder stays in the list.
                        if (imgloader != null) {
                            try {
                                bucketItem.thumbnail = getThumbnail(contexto, bucketItem.modifiedTime,
                                        imgloader.cellWidth, imgloader.cellHeight, imgloader, false, null);
                            } catch (Throwable err) {
                                bucketItem.thumbnail = imgloader.defaultBitmap;
                                Log.e("garnovioUI", "ObtThumb crpt", err);
                                CrashReporter.getInstance(contexto).saveStackTrace(err);
                            }
                        }
                        // Only the first match while selectedBucketId is still -1 is taken, so
                        // later folders with the same name do not replace it.
                        if (bucketItem.title != null) {
                            if (selectedBucketName.toUpperCase(Locale.getDefault()).equals(bucketItem.title.toUpperCase(Locale.getDefault()))) {
                                if (selectedBucketId == -1) {
                                    selectedBucketId = bucketItem.addedTime;
                                    selectedBucketName = bucketItem.title;
                                }
                            }
                        }
                    }
                    // A cancelled or closed scan discards the partial list instead of returning
                    // it.
                    if (bucketLoadCancelled || buckets.isClosed()) {
                        bucketList = null;
                    }
                } else {
                    bucketList = null;
                }
            } catch (Throwable err) {
                Log.e("garnovioUI", "Buckets: ", err);
                bucketList = null;
            } finally {
                try {
                    if (buckets != null) {
                        if (!buckets.isClosed()) {
                            bucketLoadFailed = true;
                            buckets.close();
                        }
                    }
                } catch (Throwable err2) {
                }
            }
            // Folders holding a ".nopwall" marker file are hidden
            if (useFilter) {
                if (bucketList != null) {
                    ArrayList listaFilt = new ArrayList();
                    for (WallpaperItem ca : (ArrayList<WallpaperItem>) bucketList) {
                        // A folder is hidden when a .nopwall file exists inside it. Filtering runs
                        // after the scan, so thumbnails are still built for hidden folders.
                        if ( !(new File(ca.category + ".nopwall")).exists() ) {
                            listaFilt.add(ca);
                        }
                    }
                    bucketList = listaFilt;
                }
            }
            if (bucketList != null) {
                // The list is sorted with TitleComparator after filtering; a null list skips
                // sorting and is returned as null.
                Collections.sort(bucketList, new TitleComparator());
            }
        }
        return bucketList;
    }

    /**
     * Bit i is set when folder i of the list has no .nopwall marker, so bit indices follow the
     * list order. Pass the same list to setBucketVisibility to write changes back.
     */
    public static BitSet getBucketVisibility(ArrayList listaBuck) {
        BitSet buckVis = new BitSet(listaBuck.size());
        for (int i = 0; i < listaBuck.size(); i++) {
            WallpaperItem ca = (WallpaperItem) listaBuck.get(i);
            buckVis.set(i, !(new File(ca.category + ".nopwall")).exists());
        }
        return buckVis;
    }

    public static void setBucketVisibility(ArrayList listaBuck, BitSet desactivados) {
        File fexcl;
        for (int i = 0; i < listaBuck.size(); i++) {
            WallpaperItem ca = (WallpaperItem) listaBuck.get(i);
            fexcl = new File(ca.category + ".nopwall");
            // A set bit removes the marker so the folder shows, and a clear bit creates an empty
            // marker file to hide it. Failures to create the marker are only logged.
            if (desactivados.get(i)) {
                if (fexcl.exists()) {
                    fexcl.delete();
                }
            } else {
                if (!fexcl.exists()) {
                    try {
                        fexcl.createNewFile();
                    } catch (IOException ex) {
                        Log.e("garnovioUI", "Try filter Fldr" + ca.category, ex);
                    }
                }
            }
        }
    }

    /**
     * Lists the image ids of a bucket, leaving out ids that are keys of ignorarIds. Query errors
     * are not caught and reach the caller, but the cursor is still closed. It returns null when
     * the bucket has no rows.
     */
    public static long[] getImageIdsInBucket(long bucketId, Context context, HashMap ignorarIds)
            throws Exception {
        Cursor media = null;
        int indice = -1;
        long[] imgIds = null;
        int numExc = (ignorarIds == null) ? 0 : ignorarIds.size();
        final String[] projection = {MediaStore.MediaColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.MediaColumns.DATA};
        try {
            // This query compares the bucket id as a quoted string literal, unlike the numeric
            // comparisons in the other bucket queries.
            media = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Images.ImageColumns.BUCKET_ID + "= '" + bucketId + "'", null, null);
            if (media != null) {
                if (media.getCount() > 0) {
                    // Excluded ids may outnumber the images left, once some moved to another folder.
                    imgIds = new long[Math.max(0, media.getCount() - numExc)];
                    ArrayList excedentes = null;
                    int pos = 0;
                    for (int i = 0; i < media.getCount(); i++) {
                        media.moveToNext();
                        indice = media.getColumnIndex(MediaStore.MediaColumns._ID);
                        long imgId = media.getLong(indice);

                        // numExc is checked first, so a null map is never accessed.
                        if (numExc > 0 && ignorarIds.containsKey(imgId)) {
                            continue;
                        }

                        // Ids beyond the expected count are collected and appended afterwards
                        if (pos >= imgIds.length) {
                            if (excedentes == null) {
                                excedentes = new ArrayList();
                            }
                            excedentes.add(imgId);
                        } else {
                            imgIds[pos++] = imgId;
                        }
                    }
                    // For example, five rows and three excluded ids of which only one is still in
                    // the bucket give an array of two. The other two kept ids overflow into
                    // excedentes, and the result grows to four, in cursor order.
                    if (excedentes != null) {
                        long[] imgIdsn = new long[imgIds.length + excedentes.size()];
                        System.arraycopy(imgIds, 0, imgIdsn, 0, imgIds.length);
                        pos = 0;
                        for (Long imgId : (Iterable<Long>) excedentes) {
                            imgIdsn[imgIds.length + pos] = imgId;
                            pos++;
                        }
                        imgIds = imgIdsn;
                    }
                }
            }
        } finally {
            try {
                if (media != null) {
                    media.close();
                }
            } catch (Exception err) {
            }
        }
        return imgIds;
    }

    /**
     * Returns true when at least one activity can handle ACTION_SEND with the message/rfc822 type,
     * the MIME type for email.
     */
    public static boolean canSendEmail(Context context) {
        PackageManager pkManager = context.getPackageManager();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        assert pkManager != null;
        return pkManager.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.shSubTxt));
        intent.putExtra(Intent.EXTRA_TEXT, '\n' + context.getString(R.string.app_name) + " - " + "http://play.google.com/store/apps/details?utm_medium=apprev_com.garnovio&id=com.garnovio" + '\n');
        // FLAG_ACTIVITY_NEW_TASK allows this call from a context that is not an Activity, which
        // the platform otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Returns a random zero-based order into the group, seeded from the current time. Groups with
     * active items count their images across all folders. Other groups count unviewed images,
     * reset the view state when none remain, and as a last resort use the total item count.
     */
    public static int pickRandomWallpaper(int groupId, int lastImgOrder, Context context) {
        Random rand = new Random(System.currentTimeMillis());
        int pos, img = 0;

        boolean esCarpeta = GroupStore.hasActiveItems(context, groupId);

        int total = (esCarpeta) ? countWallpapers(groupId, context) : GroupStore.countUnviewed(context, groupId);
        if (total <= 0 && !esCarpeta) {
            // resetViews returns the new total after clearing the viewed state, so a fully viewed
            // group starts a new round.
            total = GroupStore.resetViews(context, groupId);
        }
        if (total <= 0) {
            total = GroupStore.countItemsInGroup(context, groupId);
        }
        // When nothing could be counted, the order is fixed at 1.
        pos = (total <= 0) ? 1 : rand.nextInt(total);
        // Avoid repeating the previous image of a folder group
        if ((esCarpeta && pos == lastImgOrder)) {
            // Steps one place with wraparound: total 5 and last order 4 give 0, and total 5 and
            // last order 2 give 3.
            pos++;
            pos = pos % total;
        }
        img = pos;

        return img;
    }

    /**
     * Counts images per record in an array parallel to imagenes, which is empty for null input. A
     * single image counts 1. A folder counts its indexed images minus the size of the map from
     * getValidMedia. Any other status counts 0.
     */
    private static int[] countPerEntry(int groupId, ImageRecord[] imagenes, Context context) {
        int[] ret = new int[(imagenes != null) ? imagenes.length : 0];
        for (int i = 0; i < ret.length; i++) {
            ImageRecord f = imagenes[i];
            if (f.status == 1) {
                ret[i] = 1;
            } else if (f.status == 2) {
                HashMap exc = GroupStore.getValidMedia(groupId, f.timestamp, context);
                // The folder count is the bucket's row count minus every map entry;
                // getImageIdsInBucket sizes its array with the same subtraction.
                ret[i] = (int) countImagesInBucket(f.timestamp, context) - ((exc != null) ? exc.size() : 0);
            }
        }
        return ret;
    }

    /**
     * Gives the total number of images a group cycles through: the sum of countPerEntry for groups
     * with active items, otherwise the group's item count from GroupStore.
     */
    public static int countWallpapers(int groupId, Context context) {
        int totalImagenes = 0;

        if (GroupStore.hasActiveItems(context, groupId)) {
            ImageRecord[] imagenesOrig = GroupStore.getItemsInGroup(context, groupId, false);
            int[] repImgsPerFile = countPerEntry(groupId, imagenesOrig, context);
            for (int i : repImgsPerFile) {
                totalImagenes += i;
            }
        } else {
            totalImagenes = GroupStore.countItemsInGroup(context, groupId);
        }

        return totalImagenes;
    }

    /**
     * Maps a flat order onto the group's records by walking the per-record counts, then returns
     * the single-image record or a new record for the chosen folder image.
     */
    public static ImageRecord getWallpaperAt(int groupId, long wpImgOrder, Context context)
            throws Exception {
        ImageRecord result = null;

        if (GroupStore.hasActiveItems(context, groupId)) {
            ImageRecord[] imagenesOrig = GroupStore.getItemsInGroup(context, groupId, false);
            int[] repImgsPerFile = countPerEntry(groupId, imagenesOrig, context);
            try {
                int total = 0;
                for (int i : repImgsPerFile) {
                    total += i;
                }
                int recorrido = 0;
                // For example, with counts 1, 4 and 1 (total 6) and order 3, the first record is
                // skipped and recorrido becomes 1. The second record, a folder, covers orders 1 to
                // 4, so it is chosen and ids[3 - 1], which is ids[2], is returned. Any order
                // outside 0 to total-1 selects the first record.
                for (int i = 0; i < repImgsPerFile.length; i++) {
                    if (repImgsPerFile[i] + recorrido <= wpImgOrder && wpImgOrder < total) {
                        recorrido += repImgsPerFile[i];
                    } else {
                        // A single-image record is returned as it is.
                        if (imagenesOrig[i].status == 1) {
                            result = imagenesOrig[i];
                            return result;
                        }
                        new ImageRecord();
                        HashMap exc = GroupStore.getValidMedia(groupId, imagenesOrig[i].timestamp, context);
                        long[] ids = getImageIdsInBucket(imagenesOrig[i].timestamp, context, exc);
                        result = new ImageRecord();
                        // For a folder, the returned record carries an image id in timestamp with
                        // status 2. Out-of-range orders or offsets past the id array fall back to
                        // index 0, and a null id array gives -2.
                        result.timestamp = (ids != null) ?
                                (ids[(wpImgOrder >= 0 && wpImgOrder < total) ? (((wpImgOrder - recorrido < ids.length) ? (int) (wpImgOrder - recorrido) : 0)) : 0]) : -2;
                        result.name = null;
                        result.status = 2;
                        break;
                    }
                }
            } catch (Exception e) {
                // Errors, including query failures from getImageIdsInBucket, are logged here
                // rather than passed to the caller.
                Log.e("garnovioMain", "No sigCh", e);
            }
        } else {
            // Groups without active items delegate to GroupStore and pass along the random-mode
            // preference.
            result = GroupStore.getItemAt(context, groupId, wpImgOrder, AppPrefs.isRandomModeEnabled(context));
        }

        return result;
    }

    /**
     * Adds or removes the widget id in FavoriteWidgets; nothing happens when no instance is
     * available.
     */
    public static void updateFavorite(Context context, int id_widget, boolean markAsFavorite) {
        FavoriteWidgets facts = FavoriteWidgets.getInstance(context);
        if (facts != null) {
            if (markAsFavorite) {
                facts.addFavorite(id_widget);
            } else {
                facts.removeFavorite(id_widget);
            }
        }
    }

    /**
     * Opens the crash reporter's email with a prompt text followed by device details, or shows a
     * toast when no email app exists. Every error is swallowed, so a report attempt never fails in
     * the caller.
     */
    public static void sendReport(Activity context) {
        try {
            boolean emailExists = canSendEmail(context);
            if (emailExists) {
                CrashReporter helper = CrashReporter.getInstance(context);
                try {
                    StringBuilder sb = new StringBuilder(
                            context.getResources().getString(R.string.writeHere));
                    sb.append("\n\n\n").append(helper.getDeviceInfo());
                    CrashReporter.sendReport(context, sb.toString(), false);
                } catch (Throwable error) {
                    Log.e("garnovioMain", "Error en report", error);
                }
            } else {
                Toast.makeText(context.getApplicationContext(), R.string.noEmail, Toast.LENGTH_LONG).show();
            }
        } catch (Throwable error2) {
        }
    }


    /**
     * These fields are filled by the static initializer above and carry no initializer here. An
     * initializer would run after that block in textual order and overwrite the probe results.
     */
    public static boolean helperMissing;
    public static boolean useDefaultDialogTheme;
    public static boolean viewHelperMissing;
    static boolean helperShown;
    static boolean configHelperMissing, viewAlphaMissing;
    /**
     * Created lazily by applyActivityStyle and applyWallpaperSchedules before their static
     * ActivityHelpers calls, then kept in this field.
     */
    static ActivityHelpers helper;


    /**
     * Returns true once applyActivityStyle has taken the ActivityHelpers route in this process.
     */
    public static boolean isHelperShown() {
        return helperShown;
    }

    /**
     * Sets up an activity's title area through ActivityHelpers when possible, otherwise through
     * plain window calls.
     */
    public static void applyActivityStyle(FragmentActivity activity, boolean showFullScreeenMode, String titleText,
                                          boolean hideOptionsMenu, boolean requestVisibleActionBar) {
        Configuration cfg = activity.getResources().getConfiguration();
        boolean esTablet = false, esXl = false;
        if (!configHelperMissing) {
            esTablet = new DisplayUtils().isTablet(cfg);
        }
        if (!viewHelperMissing) {
            esXl = new ViewHelper().isLargeDevice(activity.getApplicationContext());
        }

        // The helper route is used whenever ActivityHelpers loaded, unless the device is both a
        // tablet by DisplayUtils and large by ViewHelper. If those probes failed, both checks read
        // false and the helper route is taken.
        if (!helperMissing &&
                (!esTablet || !esXl)) {
            if (helper == null) {
                helper = new ActivityHelpers();
            }
            ActivityHelpers.setActionBarTitle(activity, titleText, hideOptionsMenu, requestVisibleActionBar);
            helperShown = true;
            return;
        }

        // requestWindowFeature only works before the activity's content view is set, so this
        // method must be called early in onCreate. Otherwise the title gets a fixed prefix when a
        // title text is given.
        if (requestVisibleActionBar && !showFullScreeenMode) {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (titleText != null) {
            activity.setTitle("garnoVio - " + titleText);
        }
    }

    /**
     * Without ActivityHelpers, each ImageGroup in the list gets its next trigger computed and is
     * saved one by one, and type-1 groups also save their schedule. With ActivityHelpers the whole
     * list is handed over in one call. Elements must be ImageGroup or the cast fails.
     */
    public static void applyWallpaperSchedules(Context contexto, ArrayList schedules) {
        if (helperMissing) {
            for (Object o : schedules) {
                ImageGroup itimem = (ImageGroup) o;
                ScheduleCalculator.computeNextTrigger(itimem, -1);
                GroupStore.updateGroup(contexto, itimem, false);
                if (itimem.groupType == 1) {
                    GroupStore.updateSchedule(contexto, itimem.schedule, false);
                }
            }
        } else {
            if (helper == null) {
                helper = new ActivityHelpers();
            }
            ActivityHelpers.saveWallpaperRecords(schedules);
        }
    }

    /**
     * Shows a notification at most once per periodInterval milliseconds for each tipoMje, storing
     * the last time under the preference key NotifPer_ plus the type. For example, a one-day
     * interval of 86400000 and a last showing ten hours ago return false. A stored 0 means the
     * notification was never shown.
     */
    public static boolean notifyIfDue(Context ctx, String titulo, String detalles, Class claseObjetivo, String tipoMje, long periodInterval) {
        final String prefPrefix = "NotifPer_";

        long lastShown = AppPrefs.getPrefs(ctx).getLong(prefPrefix + tipoMje, 0);
        final long laActual = System.currentTimeMillis();
        if (lastShown > 0 && laActual - lastShown < periodInterval) {
            return false;
        }
        // The time is stored before the notification is built, so a failure while showing still
        // starts a new period.
        AppPrefs.putPref(prefPrefix + tipoMje, Long.valueOf(laActual),
                ctx, false);
        // tipoMje is passed as the cookie flag, so a non-null type also makes showNotification
        // increment its counter.
        showNotification(ctx, titulo, detalles, claseObjetivo, true,
                tipoMje);

        return true;
    }

    /**
     * Builds and posts a notification that opens destClass when tapped; showAsWarning picks the
     * warning icon, otherwise the star icon is used.
     */
    public static void showNotification(Context context, String headline, String textContent, Class destClass, boolean showAsWarning, String flagForCookie) {
        PendingIntent launchPendingIntent;
        Intent intent = new Intent(context, destClass);
        // Request code 0 with no flags means an existing PendingIntent for an equal intent is
        // reused rather than replaced.
        launchPendingIntent = PendingIntent.getActivity(
                context, 0, intent, 0);
        Resources app_res = context.getResources();
        Notification noti = new NotificationCompat.Builder(context)
                .setContentTitle(headline)
                .setContentText(textContent)
                .setContentIntent(launchPendingIntent)
                .setSmallIcon(((showAsWarning)) ? android.R.drawable.stat_sys_warning : android.R.drawable.star_on)
                .setLargeIcon(BitmapFactory.decodeResource(app_res, R.drawable.icon)).getNotification();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        noti.flags |= 0x20000010;
        // Every call uses the same id, so each new notification from this method replaces the
        // previous one instead of stacking.
        notificationManager.notify(98, noti);

        // Only calls with a non-null flag increment the counter in AppPrefs.
        if (flagForCookie != null) {
            AppPrefs.incrementNmRrnoers(context);
        }
    }

    /**
     * Returns false when DisplayUtils could not be loaded.
     */
    public static boolean isTabletConfig(Configuration c) {
        if (!configHelperMissing) {
            return new DisplayUtils().isTablet(c);
        }
        return false;
    }

    /**
     * Delegates to isXLargeScreen, and returns false when DisplayUtils could not be loaded.
     */
    public static boolean isSmallScreenConfig(Configuration c) {
        if (!configHelperMissing) {
            return new DisplayUtils().isXLargeScreen(c);
        }
        return false;
    }

    /**
     * Without ViewHelper the platform ImageView.setAlpha(int) is used; otherwise ViewHelper
     * applies the value.
     */
    public static void setImageAlpha(ImageView iv, int value) {
        if (viewAlphaMissing) {
            iv.setAlpha(value);
        } else {
            new ViewHelper().setImageAlpha(iv, value);
        }
    }

    /**
     * Without ViewHelper the platform setBackgroundDrawable is used; otherwise ViewHelper sets the
     * background.
     */
    private static void setViewBackground(View v, Drawable dw) {
        if (viewAlphaMissing) {
            v.setBackgroundDrawable(dw);
        } else {
            new ViewHelper().setBackground(v, dw);
        }
    }

    /**
     * Set by the static initializer when DisplayUtils fails to load, and switched on by
     * getScreenSize after a VerifyError. Once it is true, the screen size always comes from
     * DisplayMetrics.
     */
    private static boolean useScreenMetrics;

    /**
     * Returns the default display's size in pixels, or null on any error.
     */
    public static Point getScreenSize(Context ctx) {
        try {
            if (useScreenMetrics) {
                Display defaultDisplay = ((WindowManager)
                        ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                defaultDisplay.getMetrics(metrics);
                Point p = new Point();
                p.x = metrics.widthPixels;
                p.y = metrics.heightPixels;
                return p;
            } else {
                return new DisplayUtils().getScreenSize(ctx);
            }
        } catch (VerifyError e) {
            try {
                // The call that hits the VerifyError still returns null; only later calls take the
                // DisplayMetrics route.
                useScreenMetrics = true;
            } catch (Throwable err) {
                Log.e("garnovioService", "Error fijando wp: ", e);
                CrashReporter.getInstance(ctx).saveStackTrace(e);
            }
        } catch (Throwable err) {
            CrashReporter.getInstance(ctx).saveStackTrace(err);
            Log.e("garnovioService", "Error fijando WP: ", err);
        }
        return null;
    }

    public static boolean isLandscape(Configuration cfg){
        return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the logical density factor of the default display, which is 1.0 at the platform's
     * baseline of 160 dpi.
     */
    public static float getScreenDensity(Context context){
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.density;
    }

    /**
     * Returns the next wake time in milliseconds for a group, or -1 when its frequency is zero or
     * negative. With debug set, it returns now wherever the schedule allows.
     */
    public static long computeNextRunTime(ImageGroup imagen, boolean debug){
        long now = System.currentTimeMillis();
        long start = imagen.start;

        // Fixed-image groups wait for their start time, otherwise one year
        if (imagen.groupType == 1){
            // The one-year fallback is 1000*60*60*24*365 = 31,536,000,000 ms after now.
            return (debug) ? now : ((start > now) ? start : (now + 1000L*60*60*24*365L));
        }

        // For example, 30 minutes and 1 hour give 1,800,000 + 3,600,000 = 5,400,000 ms.
        long delta = imagen.freqMinutes * 60000 + imagen.freqHours * 3600000;

        ImageSchedule schd = imagen.schedule;

        // Special task types that have a schedule and a past start re-anchor start to a daily
        // clock time, using schd.endMinute as the hour and schd.type as the minute.
        if (schd != null && ImageSchedule.isSpecialType(imagen.taskType) && imagen.start < now){
            if (ScheduleCalculator.isInQuietWindow(schd, now)){
                Calendar c = Calendar.getInstance();
                c.set(Calendar.MILLISECOND, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.HOUR_OF_DAY, schd.endMinute);
                c.set(Calendar.MINUTE, schd.type);
                long temp = c.getTimeInMillis();
                // Inside the quiet window, the next such clock time is used: today's if it is
                // still ahead, otherwise tomorrow's.
                start = (temp < now) ? (temp + 86400000L) : temp;
            } else {
                if (debug) {
                    return now;
                }
                Calendar c = Calendar.getInstance();
                // Outside the window, start moves to today's clock time, and back one day if that
                // time has not yet passed, so start lies before now afterwards.
                int indiceDia = c.get(Calendar.DAY_OF_YEAR);
                c.setTimeInMillis(start);
                c.set(Calendar.MILLISECOND, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.DAY_OF_YEAR, indiceDia);
                c.set(Calendar.HOUR_OF_DAY, schd.endMinute);
                c.set(Calendar.MINUTE, schd.type);
                if (c.getTimeInMillis() >= now) {
                    c.add(Calendar.DAY_OF_YEAR, -1);
                }
                start = c.getTimeInMillis();
            }
        }

        if (delta <= 0) {
            return -1;
        }

        long tiempoDespertar;
        if (debug && start < now) {
            return now;
        } else {
            if (start < now) {
                // Computes the next multiple of delta after now, counted from start. For example,
                // a start 25 minutes ago with a 10-minute delta gives 25/10 = 2 in integer
                // division, plus one makes 3, so the wake time is start + 30 minutes, which is 5
                // minutes from now.
                tiempoDespertar = start + delta * (Math.abs((now - start) / delta) + 1);
            } else {
                tiempoDespertar = start;
            }
            if (!debug && tiempoDespertar < now) {
                tiempoDespertar += delta;
            }
            if (start < now) {
                // A wake time anchored in the past is pushed 1.5 s later, while a start in the
                // future is returned exactly.
                tiempoDespertar += 1500L;
            }
            return tiempoDespertar;
        }
    }

    /**
     * Swaps a view's background but keeps its padding, because setting a background can replace
     * the padding with the drawable's own. For a TextView it also keeps the current size as the
     * minimum size, and keeps the gravity.
     */
    public static void setBackgroundKeepPadding(View v, Drawable dw) {
        int paddingLeft, paddingRight, paddingTop, paddingBottom, minWidth, minHeight;
        try {
            // Blocks the calling thread for 150 ms before reading the view; an interrupt only cuts
            // the wait short.
            Thread.sleep(150);
        } catch (InterruptedException err) {
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // The laid-out width and height become minimums, so the new background cannot shrink
            // the view below its current size. A view not yet laid out reports 0 for both.
            minHeight = tv.getHeight();
            minWidth = tv.getWidth();
            paddingTop = tv.getPaddingTop();
            paddingBottom = tv.getPaddingBottom();
            paddingRight = tv.getPaddingRight();
            paddingLeft = tv.getPaddingLeft();
            int textGravity = tv.getGravity();
            setViewBackground(tv, dw);
            tv.setMinHeight(minHeight);
            tv.setMinWidth(minWidth);
            tv.setGravity(textGravity);
            tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            paddingTop = v.getPaddingTop();
            paddingBottom = v.getPaddingBottom();
            paddingRight = v.getPaddingRight();
            paddingLeft = v.getPaddingLeft();
            setViewBackground(v, dw);
            v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        return;
    }

    public static void setTouchFeedback(final View vItem) {
        vItem.setOnTouchListener(new TouchHighlightListener());
    }

    /**
     * When instanceId is not 21 and the sgCGA preference is positive, the group stored under sgG
     * and its current image at lastImgOrder are published to UpdateServiceW's static fields before
     * the update starts.
     */
    public static void updateSignatureWidget(Context context, int instanceId) {
        try {
            if (instanceId != 21 && AppPrefs.getPrefs(context).getLong("sgCGA", -8) > 0) {
                int idGrpCliq = AppPrefs.getPrefs(context).getInt("sgG", -8);
                ImageGroup g = GroupStore.getGroup(context, idGrpCliq);
                if (g != null) {
                    UpdateServiceW.widgetGroup = g;
                    UpdateServiceW.widgetImage = getWallpaperAt(g.idGroup, g.lastImgOrder, context);
                } else {
                    UpdateServiceW.widgetGroup = g;
                    UpdateServiceW.widgetImage = null;
                }
            }
        } catch (Exception err) {
            Log.e("garnovioBD", "GetSigCmbWdgt", err);
        }
        // Runs after both branches and after errors, so the update always starts.
        UpdateServiceW.startUpdate(context, instanceId);
    }

    /**
     * Returns whole days since install. The date used is the first install time, else the package
     * file's modification time, else a date 365 days back. The division is integral before
     * rounding, so 36 hours gives 1.
     */
    public static int getDaysSinceInstall(Context context) {
        final PackageManager pkManager = context.getPackageManager();
        final String pkgname = context.getPackageName();

        Date date = null;
        Date[] dates = { getInstallDate(pkManager, pkgname), getLastUpdateDate(pkManager, pkgname) };
        for (int i = 0; i < 2; i++) {
            date = dates[i];
            if ( date != null )
                break;
        }
        return Math.round( (System.currentTimeMillis() - ((date == null) ? System.currentTimeMillis() - (86400000L * 365) : date.getTime())) / (86400000L));
    }

    /**
     * Returns the package file's modification time, or null when the package or its file cannot be
     * found.
     */
    private static Date getLastUpdateDate(PackageManager pkmgr, String pkname) {
        Date ret = null;
        try {
            ApplicationInfo appInfo = pkmgr.getApplicationInfo(pkname, 0);
            File file = new File(appInfo.sourceDir);
            ret = file.exists() ? new Date( file.lastModified() ) : null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    /**
     * Returns null when the package is unknown or the field cannot be read.
     */
    private static Date getInstallDate(PackageManager pkmgr, String pkname) {
        Date ret = null;
        try {
            PackageInfo pinf = pkmgr.getPackageInfo(pkname, 0);
            // Read through reflection so older platforms without the field still work
            Field dtfi = PackageInfo.class.getField("firstInstallTime");
            long createtime = dtfi.getLong(pinf);
            ret = new Date(createtime);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (IllegalAccessException | SecurityException |
                IllegalArgumentException | NoSuchFieldException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Shrinks a bitmap resource to 80% of its width and 70% of its height without filtering, so
     * 100x50 becomes 80x35. The resource must be a bitmap because the drawable is cast to
     * BitmapDrawable.
     */
    public static Drawable getScaledDrawable(Context context, int idBitmap) {
        BitmapDrawable drawable  = (BitmapDrawable) ResourceHelper.getDrawable(context, idBitmap);
        Bitmap bImageResized = Bitmap.createScaledBitmap(drawable.getBitmap(), (int) Math.round(drawable.getIntrinsicWidth() * .8), (int) Math.round(drawable.getIntrinsicHeight() * .7), false);
        return new BitmapDrawable(context.getResources(), bImageResized);
    }

    /**
     * The annotation matches Intent.getClipData, which the platform added in API level 16. The
     * method returns 1 when selectedItems was filled, 0 when nothing usable was shared, -2 for a
     * web link sent as plain text, and -1 for any exception, which CrashReporter records.
     */
    @TargetApi(16)
    public static int handleSharedIntent(Context context, ImportState activity) throws Exception {
        try {
            ArrayList result = null;

            // Stream extras are read for non-text types, and also for text when ViewHelper failed
            // to load; otherwise plain text goes through ClipData.
            if (!activity.intent.getType().equals("text/plain") || viewHelperMissing) {
                String action = activity.intent.getAction();
                if (action.equals(Intent.ACTION_SEND)) {
                    result = new ArrayList();
                    Bundle extras = activity.intent.getExtras();
                    Uri compartido = (Uri) extras.get(Intent.EXTRA_STREAM);

                    result.add(compartido);
                    activity.hasChanges = false;
                    // A single shared stream sets hasChanges false, and completed is true only
                    // when its path contains the media-store images content URI text.
                    activity.completed = (compartido != null && compartido.getPath().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
                } else {
                    // Any other action is treated as a list of streams; hasChanges becomes true
                    // and completed depends on the first URI.
                    result = (ArrayList) activity.intent.getExtras().get(Intent.EXTRA_STREAM);
                    activity.hasChanges = true;
                    activity.completed = (result != null && result.size() > 0 &&
                            ((Uri) result.get(0)).getPath().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
                }
            } else {
                result = new ArrayList();
                // Only the first clip item is examined.
                ClipData cd = activity.intent.getClipData();
                Uri uri = null;
                ClipData.Item item = cd.getItemAt(0);
                if (item == null) {
                    return 0;
                }

                // The order of preference is a URI item, then HTML text parsed as a URI, then
                // plain text.
                if (item.getUri() != null) {
                    uri = item.getUri();
                } else if (item.getHtmlText() != null) {
                    uri = Uri.parse(item.getHtmlText());
                } else if (item.getText() != null) {
                    String pgr = item.getText().toString();
                    if (pgr.equals("")) {
                        return 0;
                    }
                    // Text that already names a media-store image finishes at once with completed
                    // set.
                    if (pgr.startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                        result.add(Uri.parse(pgr));
                        activity.hasChanges = false;
                        activity.completed = true;
                        activity.selectedItems = result;
                        return 1;
                    } else {
                        if (pgr.startsWith("file:") || pgr.startsWith("content:")) {
                            uri = Uri.parse(pgr);
                        } else {
                            // Web links give -2, and any other text gives 0.
                            if (pgr.contains("http://") || pgr.contains("https://")) {
                                return -2;
                            }
                            return 0;
                        }
                    }
                }
                if (uri == null) {
                    return 0;
                }
                result.add(uri);

                // A file or content URI is stored with completed left false.
                activity.hasChanges = false;
                activity.completed = false;
            }
            activity.selectedItems = result;
            return 1;
        } catch (Exception e) {
            CrashReporter.getInstance(context).saveStackTrace(e);
            return -1;
        }
    }

    /**
     * Applies the same stream checks as handleSharedIntent without changing any state. ACTION_SEND
     * needs a single stream whose path contains the media-store images URI text, and any other
     * action needs a non-empty list whose first URI passes that check.
     */
    public static boolean isSharedImageIntent(Intent intent){
        if (intent.getExtras() == null){
            return false;
        }

        boolean ret = false;
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_SEND)) {
            ArrayList result = new ArrayList();
            Bundle extras = intent.getExtras();
            Uri compartido = (Uri) extras.get(Intent.EXTRA_STREAM);
            if (compartido == null) {
                return false;
            }
            result.add(compartido);
            ret = (compartido != null && compartido.getPath().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        } else {
            ArrayList listaCompartida = (ArrayList) intent.getExtras().get(Intent.EXTRA_STREAM);
            ret = (listaCompartida != null && listaCompartida.size() > 0 &&
                    ((Uri) listaCompartida.get(0)).getPath().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        }
        return ret;
    }

    // Returns a media store reference for the image, copying and registering it first when unknown
    public static String importImageFromUri(Context context, Uri selectedImageUri){

        // The descriptor stays open until the end because the copy below reads from it. A URI that
        // cannot be opened returns null.
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(selectedImageUri, "r");
        } catch (FileNotFoundException e) {
            CrashReporter.getInstance(context).saveStackTrace(e);
            return null;
        }
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        String originalName = getFileNameFromPath(selectedImageUri.getPath());
        // The lookup uses only the last path segment: a numeric segment is taken as a media-store
        // id directly, and anything else goes to ThumbCache.getMediaId.
        long existingId = getImageIdFromPath(context, originalName);

        String ruta = null;

        // Only an id of -2 leads to the copy. Any other value, -1 included, is returned as the
        // images content URI with that id appended.
        if (existingId != -2){
            ruta = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + File.separator + Long.toString(existingId);
        } else {
            // The copy is named impPW_ plus the source's last segment, and it is skipped when a
            // file of that name already exists, so importing the same name again reuses the first
            // copy.
            String nombre = "impPW_" + originalName;
            final String pathDef = Environment.getExternalStorageDirectory() + importFolderPath;
            try {
                File pwndir = new File(pathDef);
                if (!pwndir.exists()) {
                    pwndir.mkdir();
                }
                File dato = new File(pathDef + nombre);
                if (!dato.exists()) {
                    // Both streams close even when the copy fails.
                    try (FileInputStream src = new FileInputStream(fileDescriptor);
                         FileOutputStream dest = new FileOutputStream(dato)) {
                        FileChannel srcC = src.getChannel();
                        FileChannel destC = dest.getChannel();
                        srcC.transferTo(0, srcC.size(), destC);
                    }
                }
            } catch (IOException err) {
                // A failed copy is only recorded, and the insertImage step below still runs.
                CrashReporter.getInstance(context).saveStackTrace(err);
            }
            try {

                // insertImage registers the copy with the media store and returns its content URI
                // as text, or null when that fails.
                ruta = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        Environment.getExternalStorageDirectory() + importFolderPath + nombre, nombre, "Imported from garnoVio");

            } catch (FileNotFoundException notfound) {
                CrashReporter.getInstance(context).saveStackTrace(notfound);
            }
        }
        try {
            parcelFileDescriptor.close();
        } catch (IOException closeErr) {
        }
        return ruta;
    }

    /**
     * Parses the last path segment as an id, so a path ending in /42 gives 42. A non-numeric
     * segment passes the whole path to ThumbCache.getMediaId, and a null path gives -1.
     */
    public static long getImageIdFromPath(Context ctx, String path) {
        long ret = -1;
        if (path != null) {
            int dotIndx = path.lastIndexOf('/') + 1;
            String imgNombre = path.substring((dotIndx > 0) ? dotIndx : 0);
            try {
                ret = Long.parseLong(imgNombre);
            } catch (Exception e) {
                ret = ThumbCache.getMediaId(path, ctx.getContentResolver());
            }
        }
        return ret;
    }

    /**
     * Scans the URI's path segments for one containing the media-store images URI text and parses
     * the name after its last slash. It returns -2 when no segment matches, and a non-numeric name
     * falls back to getImageIdFromPath on the full path.
     */
    public static long getImageIdFromUri(Context ctx, Uri uri) {
        long ret = -2;
        try {
            List<String> imgSegments = uri.getPathSegments();

            if (imgSegments != null && !imgSegments.isEmpty()) {
                for (String image : imgSegments) {
                    if (image.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                        String imgId = WallpaperUtils.getFileNameFromPath(image);
                        ret = Long.parseLong(imgId);
                        break;
                    }
                }
            }

        } catch (NumberFormatException ex) {
            ret = (uri != null) ? WallpaperUtils.getImageIdFromPath(ctx, uri.getPath()) : -1;
        }

        return ret;
    }

    /**
     * Returns the text after the last slash: a/b/c.jpg gives c.jpg, a path without a slash is
     * returned whole, and a trailing slash gives an empty string.
     */
    public static String getFileNameFromPath(String path){
        int index = path.lastIndexOf('/') + 1;
        String file = path.substring((index > 0) ? index : 0);
        return file;
    }

    /**
     * Decodes the record's image at the wallpaper manager's desired size, falling back to the
     * screen size, and installs it. It returns false when no bitmap was produced. Exceptions reach
     * the caller after the finally block has recycled the bitmap.
     */
    public static boolean setWallpaperFromEntry(Context contexto, ImageRecord imagen, ThumbCache loader)
            throws Exception {
        Bitmap bitmap = null;
        try {
            long idImagen = imagen.timestamp;
            DisplayMetrics metrics = new DisplayMetrics();
            Display defaultDisplay = ((WindowManager)
                    contexto.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            defaultDisplay.getMetrics(metrics);
            bitmap = loader.createThumbnail(idImagen, imagen.name, imagen.order, contexto,
                    WallpaperUtils.getDesiredWidth(contexto, metrics), WallpaperUtils.getDesiredHeight(contexto, metrics),
                    metrics.widthPixels, metrics.heightPixels);
            if (bitmap == null) {
                return false;
            }
            WallpaperManager.getInstance(contexto).setBitmap(bitmap);
        } finally {
            // The bitmap is recycled only after setBitmap has returned, and a garbage collection
            // is then requested to release its memory sooner.
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
            }
        }
        return true;
    }

    /**
     * Creates and stores a group named from the defgroup string resource, with sample image id -2
     * and no sample URL, and returns the same object that was passed to GroupStore.createGroup.
     */
    public static ImageGroup createDefaultGroup(Context contexto){
        ImageGroup imgRetic = new ImageGroup();
        imgRetic.idSampleImage = -2;
        imgRetic.groupName = contexto.getString(R.string.defgroup);
        imgRetic.sampleUrl = null;
        GroupStore.createGroup(contexto, imgRetic,
                imgRetic.groupName, 0);
        return imgRetic;
    }
}
