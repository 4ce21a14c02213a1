/*
 * Click handler for the source dialog's cancel button; it just dismisses the dialog it is attached
 * to and keeps a reference to its owner.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {

    final ImageSourceDialog owner;

    DismissOnClickListener(ImageSourceDialog sourceDialog) {
        owner = sourceDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        /**
         * Cancel button
         */
        dialog.dismiss();
    }
}
