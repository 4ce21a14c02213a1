/*
 * Click handler for the album screen that shows a NewGroupDialog through the screen's support
 * fragment manager under the tag ALBNW.
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.Album;

public final class AddAlbumClickListener implements View.OnClickListener {
    final Album album;

    public AddAlbumClickListener(Album al) {
        this.album = al;
    }

    @Override
    public final void onClick(View v) {
        new NewGroupDialog().show(this.album.getSupportFragmentManager(), "ALBNW");
    }
}
