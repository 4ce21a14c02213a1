/*
 * Negative button of the delete-event dialog. It does nothing, since the alert dialog closes
 * itself after the click.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteEventCancelListener implements DialogInterface.OnClickListener {

    final DeleteEventDialog owner;

    DeleteEventCancelListener(DeleteEventDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cierre de dialogo y ya ...
    }
}
