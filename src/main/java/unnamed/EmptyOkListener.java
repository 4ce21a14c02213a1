/*
 * OK-button listener for the "no images" dialog; it does nothing, so pressing the button only
 * closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class EmptyOkListener implements DialogInterface.OnClickListener {

    final ImageSourceDialog owner;

    EmptyOkListener(ImageSourceDialog sourceDialog) {
        owner = sourceDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
