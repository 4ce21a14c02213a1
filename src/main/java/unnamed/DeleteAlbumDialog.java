/*
 * Shows a warning that asks the user to confirm deleting an album. OK runs
 * DeleteAlbumConfirmListener and Cancel only closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;

public final class DeleteAlbumDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The confirm listener casts the host to Album, so this dialog may only be shown from one.
        return WallpaperUtils.createDialogBuilder(this.getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.strwarning)
                .setMessage(R.string.dDeleteAlbum)
                .setPositiveButton(R.string.botonOK,
                        new DeleteAlbumConfirmListener(this))
                .setNegativeButton(R.string.botonCancel,
                        new DeleteAlbumCancelListener(this))
                .create();

    }
}
