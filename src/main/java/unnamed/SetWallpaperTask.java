/*
 * Sets the wallpaper on a background thread for the viewer's image, then dismisses the viewer's
 * progress dialog. setWallpaper reads an image id and a timestamp from the launching intent's
 * extras and passes a filled ImageRecord to WallpaperUtils. Result toasts go through the handler
 * of the viewer's ThumbCache because this work runs off the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garnovio.R;
import com.garnovio.ui.VisorImagenes;

public final class SetWallpaperTask extends AsyncTask<Void, Integer, Void> {

	final VisorImagenes viewer;
	
	public SetWallpaperTask(VisorImagenes vi) {
		viewer = vi;
	}
	@Override
	protected final Void doInBackground(final Void... params) {
		return setWallpaper();
	}

	@Override
	protected final void onPostExecute(final Void result) {
		try {
			viewer.progressDialog.dismiss();
		} catch (Exception ex) {
		}
		super.onPostExecute(result);
	}
	@SuppressWarnings("synthetic-access")
	private void postToast(final ThumbCache cache, final int messageResId) {
		if(cache!=null) {
			Handler handler = cache.handler;
			ToastRunnable toastRunnable=new ToastRunnable(this);
			toastRunnable.messageResId=messageResId;
			handler
			.post(toastRunnable);
			}
	}
	@SuppressWarnings("synthetic-access")
	private Void setWallpaper() {
		boolean res = false;

		try {
			int imageId = viewer.getIntent().getExtras().getInt("slcICb");
			long timestampExtra = viewer.getIntent().getExtras().getLong("slfdCb");
			ImageRecord img = null;

			// A timestamp of -1 means the image is looked up by id; any other value is used
			// directly, with no name and the preferred adjust mode as order.
			if (timestampExtra == -1)
				img = GroupStore.getItemById(viewer.getApplicationContext(), imageId);

			if ((img != null || timestampExtra != -1) && viewer.imageUtils != null) {
				DisplayMetrics metrics = new DisplayMetrics();
				Activity activity = viewer;
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				ImageRecord scrImg = new ImageRecord();
				scrImg.timestamp = (img != null) ? img.timestamp : timestampExtra;
				scrImg.name = (img != null) ? img.name : null;
				scrImg.order = img != null ? img.order : AppPrefs.getAdjustMode(viewer.getApplicationContext());
				res = WallpaperUtils.setWallpaperFromEntry(viewer.getApplicationContext(), scrImg, viewer.imageUtils);
			} else {
				postToast(viewer.imageUtils, R.string.wllNoChg);
			}
		} catch (OutOfMemoryError ome) {
			android.util.Log.e("garnovioService", "OM:SetVis", ome);
			android.util.Log.e("garnovioUI", "Nheap " + (Debug.getNativeHeapAllocatedSize() / 1024) + "k  Free: "
					+ (Debug.getNativeHeapFreeSize() / 1024) + "k)");
			AppPrefs.putPref("cbdodWSn", false, viewer.getApplicationContext(), false);
			postToast(viewer.imageUtils, R.string.wllNoChg);
		} catch (Exception ex) {
			postToast(viewer.imageUtils, R.string.wllNoChg);
			android.util.Log.e("garnovioService", "SetVis", ex);
		} finally {
			// Runs on every path, clearing cbdodWSn and posting a toast chosen only by whether
			// setWallpaperFromEntry returned true.
			AppPrefs.putPref("cbdodWSn", false, viewer.getApplicationContext(), false);
			if (res == true)
				postToast(viewer.imageUtils, R.string.wllChg);
			else
				postToast(viewer.imageUtils, R.string.wllNoChg);
		}
		return null;
	}
}
