/*
 * Negative button of the delete-album dialog. It does nothing, since an alert dialog closes itself
 * after a button click.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteAlbumCancelListener implements DialogInterface.OnClickListener {

    final DeleteAlbumDialog owner;

    DeleteAlbumCancelListener(DeleteAlbumDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cierre de dialogo y ya ...
    }
}
