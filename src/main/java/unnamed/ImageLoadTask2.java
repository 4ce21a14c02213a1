/*
 * Loads thumbnail bitmaps for a list of image groups on a background thread, then posts a grid
 * refresh. The arguments come in this order: the item vector, the AbsListView, a LoaderState and a
 * Context. The task stops early when the loader's generation counter drops below the value read at
 * start, when the pending list is gone, or when memory runs out. Completion and cancellation both
 * clear the task from the shared LoaderState.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Debug;
import android.util.Log;
import android.widget.AbsListView;

import java.util.Vector;

public final class ImageLoadTask2 extends AsyncTask{
	
	LoaderState holder;
	
	private Void loadBitmaps(Object... arrays){
		// Argument 0 must be a Vector of ImageGroup. The other arguments are cast by their index.
		@SuppressWarnings("unchecked")
		Vector<ImageGroup> items=(Vector<ImageGroup>) arrays[0];
		this.holder=(LoaderState) arrays[2];
		Context con=(Context) arrays[3];
		int currentSize;
		ImageGroup currentImage;
		Bitmap currentBitmap;
		long busqueda;
		String fuente;
		if (this.holder.loader!=null) {
			ThumbCache loader=this.holder.loader;
			// The generation snapshot taken here is compared again on each item to detect that
			// this load has become stale.
			int idSolicitud= ThumbCache.generation;
			currentSize=items.size();
			AbsListView view=(AbsListView) arrays[1];
			for (int i=0;i<currentSize;i++){
				currentImage=null;
				try{
					if (items.get(i)!=null){
						currentImage=items.get(i);
					} else {
						continue;
					}
					if (currentImage==null){
						continue;
					}
					busqueda=currentImage.idSampleImage;
					fuente=currentImage.sampleUrl;
					if (ThumbCache.generation<idSolicitud) {
						return null;
					}
					if (loader.pendingItems==null) {
						return null;
					}
					// Slot i of the pending list is set to -1 once its item is reached. The bounds
					// check avoids writing past the list.
					if (loader.pendingItems.size()>i && i>=0){
						loader.pendingItems.set(i,-1L);
					}
					// Only items with a positive sample id, or the -2 marker, get a bitmap. All
					// other items keep their current sampleBitmap.
					if (busqueda>0 || busqueda==-2){
						try{
							currentBitmap=loader.getBitmap(busqueda,fuente,2, ThumbCache.fullHeight,
								ThumbCache.fullWidth, true, con);
						} catch (OutOfMemoryError ex){
							Log.e("garnovioMain", "No mm img muestra: ",ex);
							Log.e("garnovioUI","Nheap "+ (Debug.getNativeHeapAllocatedSize()/1024)+"k"+"  Free: "+ 
									Debug.getNativeHeapFreeSize()/1024+"k)");
							// On OutOfMemoryError the lowMemory flag is set and the cache is
							// released. The task then returns without posting a refresh.
							ThumbCache.lowMemory=true;
							loader.release(false);
							return null;
						}
						if (currentBitmap==null){
							// A null result falls back to the loader's addBitmap, so the item
							// never ends up with a null sampleBitmap here.
							currentBitmap=loader.addBitmap;
						}
						currentImage.sampleBitmap=currentBitmap;
					}
				}catch(Throwable e){
					// Any other error is logged for that item only, and the loop moves on to the
					// next one.
					Log.e("garnovioUI","No muestra: "+i,e);
				}
			}
			// The refresh runnable carries the list view and the current generation, and it is
			// posted to the loader's handler.
			GridRefreshRunnable tmp=new GridRefreshRunnable(loader);
			int keepId=ThumbCache.generation;
			tmp.listView=view;
			tmp.requestId=keepId;
			loader.handler.post(tmp);
		}
		return null;
	}
	@Override
	public final Object doInBackground(Object... arrays) {
		return loadBitmaps(arrays);
	}
	@Override
	public final void onPostExecute(Object result) {
		// onPostExecute marks the holder done even when there was no loader and nothing was
		// loaded.
		if (this.holder!=null){
			this.holder.task=null;
			this.holder.done=true;
		}
	}
	@Override
	protected final void onCancelled() {
		// Cancellation clears the task but does not set done.
		if (this.holder!=null){
			this.holder.task=null;
		}
		super.onCancelled();
	}	
	

}
