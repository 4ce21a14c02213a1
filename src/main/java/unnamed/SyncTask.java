/*
 * Reloads the image buckets in the background for MainpWall and honours the folder filter setting.
 * Cancelling sets a static flag for the bucket loader and clears MainpWall's refreshTask.
 */
package unnamed;

import android.os.AsyncTask;

import com.garnovio.ui.MainpWall;

public final class SyncTask extends AsyncTask {

	public SyncTask (MainpWall w){
		super();
		wall = w;
	}

	final MainpWall wall;

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// The fourth argument is passed as true to loadBuckets.
		WallpaperUtils.loadBuckets(wall.getApplicationContext(), wall.getContentResolver(),
				wall.getImageCache(),true, AppPrefs.isFolderFilterEnabled(wall.getApplicationContext()));
		return null;
	}

	@Override
	protected final void onCancelled() {
		// The flag is static on WallpaperUtils, so every bucket load that checks it sees the
		// cancellation.
		WallpaperUtils.bucketLoadCancelled = true;
		wall.refreshTask=null;
	
		super.onCancelled();
	}



}
