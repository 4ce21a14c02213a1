/*
 * Negative button of the delete-all dialog. It does nothing, since the alert dialog closes itself
 * after the click.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteAllCancelListener implements DialogInterface.OnClickListener {

    final DeleteAllImagesDialog owner;

    DeleteAllCancelListener(DeleteAllImagesDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cierre de dialogo y ya ...
    }
}
