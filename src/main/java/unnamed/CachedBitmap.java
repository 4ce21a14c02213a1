/*
 * Holds a bitmap through a strong reference until releaseStrongRef switches it to a soft reference
 * that memory pressure may clear. getBitmap returns whichever reference still holds an unrecycled
 * bitmap, and isCleared reports when neither does.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public final class CachedBitmap {
	
	SoftReference softRef;
	public Bitmap bitmap;
	
	public boolean persistent;
	public boolean preloaded;
	
	public CachedBitmap(Bitmap bitmap, boolean persistent, boolean preloaded) {
		this.bitmap = bitmap;
		this.persistent = persistent;
		this.preloaded = preloaded;
	}
	
	/** Keeps the bitmap only through a soft reference */
	public final void releaseStrongRef() {
		// If bitmap is already null, the earlier soft reference is kept rather than replaced.
		if(bitmap != null) softRef = new SoftReference(bitmap);
		bitmap = null;
	}
	public final Bitmap getBitmap() {
		if(bitmap != null && !bitmap.isRecycled()) return bitmap;
		if(!(softRef == null || softRef.get() == null || ((Bitmap)softRef.get()).isRecycled())) {
			return (Bitmap)softRef.get();
		}
		return null;
	}
	public final boolean isCleared() {
		return ((bitmap == null || bitmap.isRecycled()) &&
				(softRef == null || softRef.get() == null));
	}

}
