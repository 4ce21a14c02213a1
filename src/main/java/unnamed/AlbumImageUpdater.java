/*
 * Runnable, posted by AlbumImageTask, that shows the current group's sample bitmap in the album's
 * itemImage. It reads the album's state when it runs, sets visibility, bounds and scale, and
 * frames the bitmap unless the cache reports it as the add-gallery image.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.garnovio.R;
import com.garnovio.ui.Album;

final class AlbumImageUpdater implements Runnable {

	/**
	 * True when assertions are disabled for Album; then the null check before invalidate is
	 * skipped.
	 */
	private static final boolean assertionsOff;

    final AlbumImageTask task;

    AlbumImageUpdater(AlbumImageTask ai) {
        task = ai;
    }

    public final void run() {
        if (task.album.imageCache != null) {
            task.album.itemImage.setVisibility(View.VISIBLE);
            task.album.itemImage.setAdjustViewBounds(true);
            task.album.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (task.album.itemImage != null) {
                if (task.album.currentGroup != null) {
                    task.album.itemImage.setImageBitmap(task.album.currentGroup.sampleBitmap);
                    // The add-gallery image gets no background; a real thumbnail gets
                    // picture_frame_group.
                    if (task.album.imageCache == null || task.album.imageCache.isAddGallery(task.album.currentGroup.sampleBitmap)){
                    	
                        task.album.itemImage.setBackgroundResource(0);
						}
                        else{
                        task.album.itemImage.setBackgroundResource(R.drawable.picture_frame_group);
                    }
                }
                if (!AlbumImageUpdater.assertionsOff && task.album.itemImage == null) throw new AssertionError();
                task.album.itemImage.invalidate();
            }
        }
    }

    static {
        // desiredAssertionStatus is true when assertions are enabled for Album, so the stored flag
        // is its inverse.
        boolean enabled = !Album.class.desiredAssertionStatus();
        assertionsOff = enabled;
    }
}
