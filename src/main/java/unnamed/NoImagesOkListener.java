/*
 * OK handler for the no-images notice; it does nothing itself, and the alert dialog closes on the
 * button press.
 */
package unnamed;

import android.content.DialogInterface;

final class NoImagesOkListener implements DialogInterface.OnClickListener {
	final FolderFilterDialogBuilder own;

	NoImagesOkListener(FolderFilterDialogBuilder owner) {
		this.own = owner;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
	}
}
