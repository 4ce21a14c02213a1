/*
 * Negative-button handler for ConfirmDialog that does nothing; the AlertDialog closes itself after
 * the click, so no state changes.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
   final ConfirmDialog fragment;

   ConfirmCancelListener(ConfirmDialog fragment) {
           this.fragment = fragment;
        }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
      return;
    }
}
