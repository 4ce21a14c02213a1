/*
 * On OK, reads the host from ConfirmDialog.activityRef, which onCreateDialog fills, and calls
 * refreshList on it as an ImageListHost.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmOkListener implements DialogInterface.OnClickListener {
   final ConfirmDialog fragment;

   ConfirmOkListener(ConfirmDialog fragment) {
           this.fragment = fragment;
        }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
       ((ImageListHost)this.fragment.activityRef.get()).refreshList();
    }
}
