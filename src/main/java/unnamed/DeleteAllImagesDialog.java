/*
 * Shows a title-only confirmation for deleting all images. OK is handled by
 * DeleteAllConfirmListener, and Cancel only closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;

public final class DeleteAllImagesDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must implement ImageListHost, or the cast in the confirm listener fails.
        return WallpaperUtils.createDialogBuilder(this.getActivity())
                .setTitle(R.string.dDeleteAllImg)
                .setPositiveButton(R.string.botonOK,
                        new DeleteAllConfirmListener(this))
                .setNegativeButton(R.string.botonCancel,
                        new DeleteAllCancelListener(this))
                .create();

    }

}
