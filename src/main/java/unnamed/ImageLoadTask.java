/*
 * Loads thumbnails in the background for the requests in ThumbCache.requestQueue and passes them
 * to GridImageSetter in batches. Each key is looked up in bitmapCache, and missing or cleared
 * entries are fetched with ThumbCache.getBitmap and cached. The loop stops when the queue empties
 * or ThumbCache.generation changes. ThumbCache.onLoadTaskFinished is called both on completion and
 * on cancellation.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Vector;

final class ImageLoadTask extends AsyncTask {
	final ThumbCache owner;

	ImageLoadTask(ThumbCache thumbCache) {
		
		this.owner = thumbCache;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		
		return loadImages(params);
	}

	@Override
	public final void onPostExecute(Object gridUpdater) {
		
		ThumbCache.onLoadTaskFinished(this.owner);
		this.owner.loadTask = null;
	}	

	/**
	 * params must hold, in order, width, height and adjust mode as Integer, the portrait Boolean,
	 * a Context, the GridView and the request id as Integer; a wrong type throws, which is logged
	 * and ends the load.
	 */
	private Boolean loadImages(Object... params) {
		
		GridImageSetter gridImageSetter = null;
		Vector v = null;
		

		try {

			final ThumbCache thumbCache = this.owner;				
			final GridView gridView = (GridView) params[5];    			
			final int width = (Integer) params[0];			    						   
			final int height = (Integer) params[1];
			final int adjustMode = (Integer) params[2];
			final boolean isPortrait = (Boolean) params[3];    						
			final Context context = (Context) params[4];
			final int requestId = (Integer) params[6];

			while (thumbCache.requestQueue.size() > 0) {

				// A new setter is made on each pass, so the final flush posts the setter from the
				// last pass.
				gridImageSetter = new GridImageSetter(requestId, gridView);

				// A newer request has replaced this one
				if (ThumbCache.generation != requestId) {
					return true;
				}

				thumbCache.idle = false;

				final ImageRequest imageRequest = (ImageRequest) thumbCache.requestQueue.remove(0);

				if(imageRequest != null) {

					String keyId;
					long imageId = -2;

					// A numeric key such as "1234" becomes imageId 1234 with keyId null; any other
					// key leaves imageId at -2 and is passed as keyId.
					try {
						imageId = Long.parseLong(keyId = imageRequest.key);
						keyId = null;
					} catch (NumberFormatException nfe) {
						keyId = imageRequest.key;   
					}

					CachedBitmap cachedBitmap = (CachedBitmap)thumbCache.bitmapCache.get(imageRequest.key);

					if(cachedBitmap == null || cachedBitmap.isCleared()) {

						Bitmap bitmap = null;

						try {

							bitmap = thumbCache.getBitmap(imageId, keyId, width, height, adjustMode, isPortrait, context);
							// The flags record whether the bitmap is the shared add bitmap and
							// whether ThumbCache treats it as a default.
							cachedBitmap = new CachedBitmap(bitmap, bitmap != null && bitmap.equals(thumbCache.addBitmap),thumbCache.isDefault(bitmap));                    					
						} catch (Throwable e) {
							Log.e("garnovioUI", "Error lodImgCh", e);
						}    						

						// If getBitmap threw, the null or cleared entry is stored anyway; a
						// request that hit a valid cache entry keeps image null and the setter
						// skips it.
						thumbCache.bitmapCache.put(imageRequest.key, cachedBitmap);
						imageRequest.image = cachedBitmap;
					}
					
					if(v == null) {
						v = new Vector(10);
					}
					v.add(imageRequest);

					if(thumbCache.visibleList == null) {
						thumbCache.visibleList = new ArrayList(70);
					}
					
					// visibleList keeps the 65 most recent entries, and adding a 66th releases the
					// oldest entry's strong reference.
					thumbCache.visibleList.add(cachedBitmap);
					
					if(thumbCache.visibleList.size() > 65) {
						final CachedBitmap oldest = (CachedBitmap) thumbCache.visibleList.remove(0);
						if(oldest != null){
							oldest.releaseStrongRef();
						}
					}

					// Once more than two requests are waiting and no setter run is pending, they
					// are flushed to the UI at once; the rest go out 150 ms after the loop ends.
					if(gridImageSetter.free &&  v.size() > 2) {                    						 
						gridImageSetter.schedule(v, -1, thumbCache.handler);
					}    					
				} else {
					break;
				}
			}

			if (gridImageSetter != null && v != null && v.size() > 0) {						
				gridImageSetter.schedule(v, 150, thumbCache.handler);						
			}

			thumbCache.idle = true;
		} catch (Exception e) {    	

			Log.e("garnovioUI", "Loading pictures", e);
		}

		return true;
	}

	@Override
	protected final void onCancelled () {

		ThumbCache.onLoadTaskFinished(this.owner);

		super.onCancelled();
	}
}
