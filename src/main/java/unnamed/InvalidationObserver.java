/*
 * On invalidation, marks the shared bucket load as cancelled and drops the cached bucket list
 * unless the load had failed.
 */
package unnamed;

import android.database.DataSetObserver;

final class InvalidationObserver extends DataSetObserver {
	@Override
	public final void onInvalidated() {
		WallpaperUtils.bucketLoadCancelled = true;
		if(!WallpaperUtils.bucketLoadFailed) WallpaperUtils.bucketList = null;
		super.onInvalidated();
	}
}
