/*
 * Cancel handler for RenameGroupDialog that does nothing, so the group name and the stored group
 * stay as they were.
 */
package unnamed;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
  final RenameGroupDialog fragment;

  RenameCancelListener(RenameGroupDialog fragment) {
     this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
     return;
  }
}
