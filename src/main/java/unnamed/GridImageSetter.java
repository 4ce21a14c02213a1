/*
 * Runs on the UI handler to copy loaded thumbnails from a Vector of ImageRequest, shared with
 * ImageLoadTask, into the visible cells of a GridView. The loader fills the Vector and calls
 * schedule, which attaches it and posts this runnable; run then removes requests one at a time and
 * draws each one whose position is on screen. The free flag tells the loader whether a run is
 * still pending. requestId is checked against ThumbCache.generation so that images from an
 * outdated request are dropped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garnovio.R;

import java.util.Vector;

final class GridImageSetter implements Runnable {
	
	int requestId;
	GridView gridView;
	Vector pending;
	boolean free = true;

	/**
	 * Posts this runnable, immediately when delayMs is zero or negative; the loader passes -1 for
	 * an early flush and 150 for the final one.
	 */
	public final synchronized void schedule(Vector v, int delayMs, Handler handler) {
		
		if(delayMs > 0) {
			handler.postDelayed(this.attach(v),	delayMs);
		} else {
			handler.post(this.attach(v));
		}		    				
	}
	
	public GridImageSetter(int requestId, GridView gridView) {

		this.requestId = requestId;
		this.gridView = gridView;
		this.free = true;
	}	
	
	@Override
	public final void run() {

		boolean shouldFinish = false;

		while(true) {
			if(!shouldFinish) {

				try {

					while(this.pending.size() > 0) {

						final ImageRequest imageRequest = (ImageRequest) this.pending.remove(0);						
						final CachedBitmap image = imageRequest.image;
						final int position = imageRequest.position;

						if (image != null) {

							this.free = false;

							// A newer request generation ends the run, leaving the remaining
							// requests undrawn.
							if(ThumbCache.generation != this.requestId) {
								return;
							}

							if (this.gridView != null) {

								int firstShownPos = this.gridView.getFirstVisiblePosition();
								int lastShownPos = firstShownPos + this.gridView.getChildCount();

								// Only positions inside the on-screen range are drawn; the others
								// are removed from the queue but stay in the cache.
								if ((position >= firstShownPos) && (position <= lastShownPos)) {

									final View view = this.gridView.getChildAt(position - firstShownPos);						

									if(view != null) {

										final ImageView imageView = (ImageView) view.findViewById(R.id.imgGrid);
										if(imageView != null) {

											final Bitmap bitmap = image.getBitmap();

											if(bitmap != null) {

												// Persistent or preloaded images are centered
												// instead of using the layout's scale type.
												if(image.persistent || image.preloaded) {
													imageView.setScaleType(ImageView.ScaleType.CENTER);
												}

												imageView.setImageBitmap(bitmap);

												// Sets loaded on the cell's GridItemHolder tag once
												// its bitmap is in place.
												View newView = this.gridView.getChildAt(position - firstShownPos);
												GridItemHolder gridItem = (GridItemHolder) newView.getTag();
												gridItem.loaded = true;   										    							
												imageView.invalidate();												    										
											}
										} else {
											image.releaseStrongRef();
											return;
										}                    					                        				
									} else {
										image.releaseStrongRef();
										return;
									}
								}
							} else {
								return;
							}
						}
					}
					shouldFinish = this.pending.size() <= 0;
				} catch (Throwable e) {

					Log.e("garnovioUI", "Viewing img: ", e);
					return;
				} finally {
					// After every pass free is reset so the loader may schedule again, and
					// gridView is cleared, so a later pass that finds an image returns at the null
					// check.
					this.free = true;
					this.gridView = null;
				}
			} else {
				return;
			}
		}
	}
	
	/**
	 * Binds the queue and marks the setter busy before posting, so the loader does not schedule it
	 * a second time.
	 */
	private GridImageSetter attach(Vector v) {
		
		this.pending = v;
		this.free = false;
		return this;
	} 	
}
