/*
 * Shared base for screens that show an image group: it keeps the views, two handlers and the
 * thumbnail cache, and implements the group actions its subclasses call. changeGroup runs a
 * SwitchWallpaperTask behind a progress dialog. skipImage moves the group to its next wallpaper
 * and, when the current one is found, stores the group and posts a RefreshRunnable. showImage
 * picks a bitmap and posts an ImageUpdateRunnable with it. initViews has to run after the layout
 * is set, because it looks up the skip button and creates uiHandler, which skipImage and showImage
 * post to. currentTask, progressDialog and isSkipping are static, so every instance of every
 * subclass shares them.
 */
package com.garnovio.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovio.R;

import java.util.Calendar;

import unnamed.AppPrefs;
import unnamed.CrashReporter;
import unnamed.GroupStore;
import unnamed.ImageGroup;
import unnamed.ImageRecord;
import unnamed.ThumbCache;
import unnamed.WallpaperUtils;
import unnamed.GarnovioConnector;
import unnamed.WallpaperCallback;
import unnamed.ActivityButtonClickListener;
import unnamed.SwitchWallpaperTask;
import unnamed.RefreshRunnable;
import unnamed.ImageUpdateRunnable;
import unnamed.WallpaperCallbackStub2;
import unnamed.UiHandler;

/**
 * Base activity for screens that show one image group: subclasses supply getGroup, refresh and
 * cleanNext. onCreate registers stateListener with GarnovioConnector, and onDestroy unregisters it
 * and releases the thumbnail cache.
 */
public abstract class ActividadComun extends FragmentActivity {

	ImageView skipButton;
	boolean initialized = false;
	protected Handler workHandler;
	public TextView dateText, timeText, repeatText;
	public LinearLayout switchLayer;
	public WallpaperCallback stateListener = null;
	public Handler uiHandler;
	public ImageView signalImage;
	public ProgressBar signalProgress;
	ImageView switchNowButton;

	/**
	 * True only while skipImage's try block runs; its finally block clears it, also on error or
	 * early return.
	 */
	public static boolean isSkipping = false;
	public ThumbCache imageCache;
	/**
	 * Static, so there is one task for all instances: changeGroup starts nothing while this is
	 * non-null.
	 */
	public static AsyncTask currentTask;
	public static ProgressDialog progressDialog = null;
	public final UiHandler helper = new UiHandler(this);

	/**
	 * Must return the current group.
	 */
	public abstract ImageGroup getGroup(Context context);

	public abstract void refresh(long switchTime);

	public final void initViews() {
		initialized = false;
		this.uiHandler = new Handler();
		this.workHandler = new Handler();
		imageCache = ThumbCache.getInstance(this);
		skipButton = (ImageView) findViewById(R.id.bSkip);
		skipButton.setOnClickListener(new ActivityButtonClickListener(this));
	}
	/**
	 * Returns the cache, fetching a new one through the application context when it is null, as it
	 * is after onDestroy.
	 */
	public final ThumbCache getImageCache() {
		if (imageCache != null) {
			return imageCache;
		} else {
			imageCache = ThumbCache.getInstance(getApplicationContext());
			return imageCache;
		}
	}

	/**
	 * Builds the time label for a group of type 1 and returns null for any other type, or an empty
	 * string when the schedule is null.
	 */
	protected static String formatSchedule(boolean nextImg, ImageGroup group, long actualSwitch) {
		if (group.groupType == 1) {
			if (group.schedule == null) {
				return "";
			}

			boolean isSwitch = false;
			int hr;
			int minuto;
			if (nextImg && actualSwitch > -1) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(actualSwitch);
				// once past the scheduled time, the actual switch time is shown
				isSwitch = ((c.get(Calendar.HOUR_OF_DAY) * 60) + c.get(Calendar.MINUTE)) > ((group.schedule.endMinute * 60) + group.schedule.type);
				// Example: endMinute 18 and type 30 give a limit of 18*60+30 = 1110; a switch at
				// 19:05 gives 1145 > 1110, so 19:05 is shown, while one at 17:00 gives 1020, so
				// 18:30 is shown.
				hr = isSwitch ? c.get(Calendar.HOUR_OF_DAY) : group.schedule.endMinute;
				minuto = isSwitch ? c.get(Calendar.MINUTE) : group.schedule.type;
			} else {
				hr = group.schedule.endMinute;
				minuto = group.schedule.type;
			}
			// Without nextImg, the schedule's frequency and mode fields are formatted instead of
			// hr and minuto.
			return WallpaperUtils.formatHourMinute(nextImg ? hr : group.schedule.frequency, nextImg ? minuto : group.schedule.mode);
		}
		return null;
	}

	public final Handler getUiHandler() {
		return this.uiHandler;
	}

	public final void changeGroup(ImageGroup imgGrp) {
		// Does nothing when isWsvEnabled is true or another task is still set; the dialog is
		// indeterminate and cannot be cancelled.
		if (!AppPrefs.isWsvEnabled(getApplicationContext())) {
			if (currentTask == null) {
				progressDialog = ProgressDialog.show(ActividadComun.this, "", getString(R.string.cambiando), true, false);
				try {
					currentTask = new SwitchWallpaperTask(this);
					currentTask.execute(new Object[] { imgGrp, getImageCache() });
				} catch (Exception e) {
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						progressDialog = null;
						currentTask = null;
					} catch (Exception e2) {
					}
				}
			}
		}
	}

	public final void skipImage(ImageGroup actualGroup) {
		if (!AppPrefs.isWsvEnabled(getApplicationContext())) {

			Context cachedContext = getApplicationContext();
			try {
				// The widget update, the cbdodWSn flag and isSkipping mark the skip as running;
				// the finally block reverses all three whether the skip completes, throws or
				// returns.
				WallpaperUtils.updateSignatureWidget(cachedContext, 21);
				AppPrefs.putPref("cbdodWSn", Boolean.valueOf(true), cachedContext, false);
				isSkipping = true;
				boolean random = AppPrefs.isRandomModeEnabled(cachedContext);
				ImageRecord img = WallpaperUtils.getWallpaperAt(actualGroup.idGroup, actualGroup.lastImgOrder, cachedContext);
				if (img != null) {
					if (random) {
						GroupStore.markItemViewed(cachedContext, img.id);
					}
					// Without random mode the order steps forward and wraps: with 5 wallpapers,
					// order 3 becomes 4 and order 5 becomes 1. In random mode the current image is
					// first marked viewed.
					actualGroup.lastImgOrder = random ? WallpaperUtils.pickRandomWallpaper(actualGroup.idGroup, actualGroup.lastImgOrder, cachedContext) : (WallpaperUtils.countWallpapers(actualGroup.idGroup, cachedContext) > actualGroup.lastImgOrder ? actualGroup.lastImgOrder + 1 : 1);
					GroupStore.updateGroup(cachedContext, actualGroup, true);
				} else {
					// imagen no encontrada
					actualGroup.lastImgOrder = random ? WallpaperUtils.pickRandomWallpaper(actualGroup.idGroup, actualGroup.lastImgOrder, cachedContext) : (WallpaperUtils.countWallpapers(actualGroup.idGroup, cachedContext) > actualGroup.lastImgOrder ? actualGroup.lastImgOrder + 1 : 1);
					return;
				}
			} catch (Throwable e) {
				// Errors are logged and saved, then the refresh below still runs.
				Log.e("garnovioMain", "Error skping", e);
				CrashReporter.getInstance(this).saveStackTrace(e);
			} finally {
				AppPrefs.putPref("cbdodWSn", Boolean.valueOf(false), cachedContext, false);
				isSkipping = false;
				WallpaperUtils.updateSignatureWidget(cachedContext, 20);
			}
			uiHandler.post(new RefreshRunnable(this));
		}
	}

	protected final void showImage(long idImg, String resourceUrl, int order, ImageGroup item, long time, String proxTime, String grpTime, int status, boolean showNext) {
		Bitmap bitmap = null;
		try {
			// A thumbnail is requested only for an idImg other than -1, sized by the cache's small
			// dimensions; a null result falls back to defaultBitmap.
			bitmap = idImg != -1 ? WallpaperUtils.getThumbnail(getApplicationContext(), idImg, getImageCache().smallWidth, getImageCache().smallHeight, getImageCache(), false, resourceUrl) : null;
			if (bitmap == null) {
				bitmap = getImageCache().defaultBitmap;
			}
		} catch (OutOfMemoryError oom) {
			Log.e("garnovioUI", "Nheap rnv: " + (Debug.getNativeHeapAllocatedSize() / 1024L) + "k");
			bitmap = null;
		}
		if (bitmap == null) {
			// After an OutOfMemoryError, or if defaultBitmap is null, a group with no wallpapers
			// gets addGalleryBitmap and any other group gets defaultBitmap.
			bitmap = WallpaperUtils.countWallpapers(item.idGroup, getApplicationContext()) <= 0 ? getImageCache().addGalleryBitmap : getImageCache().defaultBitmap;
		}
		// items with status 2 are passed by id instead of by order
		ImageUpdateRunnable update = new ImageUpdateRunnable(this);
		update.bitmap = bitmap;
		update.imageId = status == 2 ? idImg : -1L;
		update.timeLeft = time;
		update.startLabel = proxTime;
		update.endLabel = grpTime;
		update.index = status == 2 ? -1 : order;
		update.item = item;
		update.showNext = showNext;
		this.uiHandler.post(update);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!initialized) {
			this.stateListener = new WallpaperCallbackStub2(this);
			GarnovioConnector fac = GarnovioConnector.getInstance(getApplicationContext());
			if (fac != null) {
				fac.registerCallback(stateListener);
			}
			initialized = true;
		}
		super.onCreate(savedInstanceState);
	}

	protected abstract void cleanNext();

	@Override
	protected void onStop() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Throwable e) {
			Log.e("garnovioMain", "Error fin act", e);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (GarnovioConnector.getInstance(null) != null) {
			GarnovioConnector.unregisterCallback(stateListener);
		}
		initialized = false;
		if (imageCache != null) {
			// The cache is released and the field cleared; getImageCache fetches a new one if
			// called afterwards.
			imageCache.release(true);
			imageCache = null;
		}
		super.onDestroy();
	}

}
