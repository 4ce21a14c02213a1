/*
 * Click handler for the album screen that shows a RenameGroupDialog through its support fragment
 * manager under the tag ALBRNM.
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.Album;

public final class RenameAlbumClickListener implements View.OnClickListener {
    final Album album;

    public RenameAlbumClickListener(Album al) {
        this.album = al;
    }

    @Override
    public final void onClick(View v) {
        new RenameGroupDialog().show(this.album.getSupportFragmentManager(), "ALBRNM");
    }
}
