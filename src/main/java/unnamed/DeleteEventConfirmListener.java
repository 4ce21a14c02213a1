/*
 * On OK, asks the grid adapter of the GridActivity host to remove, with animation, the entry whose
 * id and position DeleteEventDialog read from its arguments.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.GridActivity;

final class DeleteEventConfirmListener implements DialogInterface.OnClickListener {

    final DeleteEventDialog owner;

    DeleteEventConfirmListener(DeleteEventDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseGridAdapter adp = (BaseGridAdapter)
                ((GridActivity)owner.getActivity()).gridView.getAdapter();
        adp.animateRemove(owner.itemId, owner.position);
    }
}
