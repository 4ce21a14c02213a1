/*
 * Confirms deleting a grid entry. It reads the item id and position from the arguments and looks
 * up that entry in the host grid's adapter. The message depends on the entry's group type: the
 * album text for type 0 or a null entry, and the event text otherwise.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;
import com.garnovio.ui.GridActivity;

public final class DeleteEventDialog extends DialogFragment {

    /**
     * itemId and position are kept for DeleteEventConfirmListener, which passes them to the
     * adapter.
     */
    int itemId;
    int position;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        itemId = this.getArguments().getInt("prmdlidgrf");
        position = this.getArguments().getInt("prmpstfn");

        BaseGridAdapter adp = (BaseGridAdapter) ((GridActivity)
                this.getActivity()).gridView.getAdapter();

        // position must index the adapter's item list. A null entry counts as type 0, so the album
        // message is shown.
        ImageGroup target = (adp.items.get(position));
        int maskType = (target == null) ? 0 : target.groupType;

        android.app.AlertDialog.Builder builder =
                WallpaperUtils.createDialogBuilder(this.getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.strwarning)
                        .setMessage((maskType == 0) ?
                                R.string.dDeleteAlbum : R.string.dDeleteEvent)
                        .setPositiveButton(R.string.botonOK,
                                new DeleteEventConfirmListener(this))
                        .setNegativeButton(R.string.botonCancel,
                                new DeleteEventCancelListener(this));

        return builder.create();
    }


}
