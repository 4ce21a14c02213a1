/*
 * On OK, tells the host that its data changed; the host must implement ImageListHost. An Album
 * host also reloads its group and refreshes its view.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.Album;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {

    final DeleteAllImagesDialog owner;

    DeleteAllConfirmListener(DeleteAllImagesDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((ImageListHost) this.owner.getActivity()).onDataChanged();
        // Hosts that are not Album get only the data-changed call.
        if (this.owner.getActivity() instanceof Album) {
            Album act = (Album) this.owner.getActivity();
            act.loadGroup();
            act.updateView(true);
        }
    }
}
