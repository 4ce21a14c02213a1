/*
 * Loads a wide thumbnail for the album's current group on a background thread and hands it to the
 * UI through AlbumImageUpdater. loadImage picks a bitmap source by group id, stores the result on
 * the current group only if that group still has the same sample id, then posts the updater to the
 * album's uiHandler. onPostExecute later hides the sample progress view and clears album.loadTask.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.garnovio.ui.Album;

public final class AlbumImageTask extends AsyncTask {
	final Album album;
    public AlbumImageTask(Album album) {
		this.album = album;
	}
    protected final Object doInBackground(Object ... input) {
        return this.loadImage(input);
    }
    protected final void onPostExecute(Object input) {
        super.onPostExecute((Void)input);
        this.album.sampleProgress.setVisibility(View.INVISIBLE);
        this.album.loadTask = null;
    }
    
	private Void loadImage(final Object ... params) {
        Bitmap bitmap = null;
        // params[0] must be a Long group id and params[1] a String photo path; these casts run
        // before the try, so a wrong type is not caught below.
        long groupId = (Long)params[0];
        String photo = (String)params[1];
        try {
            // Without a cache there is nothing to load from, so the task ends without touching the
            // group.
            if (album.imageCache == null) return null;            
            // Ids -1 and -2 take the WallpaperUtils thumbnail path, or the cache's add-gallery
            // bitmap when no photo is given; every other id is read from the cache.
            if (groupId != -1L && groupId != -2L) {
            	bitmap = album.imageCache.getBitmap(groupId, photo, 2, ThumbCache.thumbWideWidth, ThumbCache.thumbWideHeight, false, album.getApplicationContext());
            } else {
                        if (photo != null) {
                            bitmap = WallpaperUtils.getThumbnail(album.getApplicationContext(), groupId, ThumbCache.thumbWideWidth, ThumbCache.thumbWideHeight, album.imageCache, false, photo);
                        } else {
                            bitmap = album.imageCache.addGalleryBitmap;
                        }
                    }

        // The shown group may have changed during the load; for example, a load for id 7 that
        // finishes after the album moved to id 9 is dropped here.
        if (album.currentGroup == null || album.currentGroup.idSampleImage != groupId) return null;

                    album.currentGroup.sampleBitmap = bitmap;
                    album.uiHandler.post(new AlbumImageUpdater(this));
                    return null;
        } catch (Throwable t) {
            Log.e("garnovioMain", "Imgs pr", t);
            CrashReporter.getInstance(album.getApplicationContext()).saveStackTrace(t);
        }
        return null;
    }
}
