/*
 * Negative button of the mode choice dialog. It does nothing, since the alert dialog closes itself
 * after the click.
 */
package unnamed;

import android.content.DialogInterface;

final class ModeCancelListener implements DialogInterface.OnClickListener {

    final ModeChoiceDialog owner;

    ModeCancelListener(ModeChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cierre de dialogo y ya ...
    }
}
