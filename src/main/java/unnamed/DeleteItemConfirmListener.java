/*
 * On OK, calls setLoading on the host, passing its current isLocked value. The host must implement
 * ImageListHost.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteItemConfirmListener implements DialogInterface.OnClickListener {

    final DeleteItemDialog owner;

    DeleteItemConfirmListener(DeleteItemDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ImageListHost activity = (ImageListHost) owner.getActivity();
        activity.setLoading(activity.isLocked());
    }
}
