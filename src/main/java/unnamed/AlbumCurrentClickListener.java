/*
 * Click handler that opens image selection for the album's current group, identified by its
 * idGroup.
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.Album;

public final class AlbumCurrentClickListener implements View.OnClickListener {
    final Album album;

    public AlbumCurrentClickListener(Album album) {
        this.album = album;
    }

    @Override
    public final void onClick(View v) {
        // With no current group the click does nothing.
        if (this.album.currentGroup != null) {
            this.album.openImageSelection(this.album.currentGroup.idGroup);
        }
    }
}
