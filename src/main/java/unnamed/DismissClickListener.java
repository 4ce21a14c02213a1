/*
 * Dialog button handler that dismisses the AddImageDialog it was built with, whatever button index
 * it receives.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final AddImageDialog dialog;

	DismissClickListener(AddImageDialog owner) {
		this.dialog = owner ;
	}

	public final void onClick(DialogInterface dialogInterface, int i) {
		this.dialog.dismiss() ;
	}

}
