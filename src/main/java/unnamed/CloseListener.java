/*
 * Click handler that sends the SocialFollowDialogFragment's host activity, cast to InitpWall, to
 * InitpWall.launchMain and then dismisses the dialog, storing no preference.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.InitpWall;

final class CloseListener implements DialogInterface.OnClickListener {
  final SocialFollowDialogFragment dialog;

  CloseListener(SocialFollowDialogFragment fragment) {
     this.dialog = fragment;
   }

  @Override
  public final void onClick(DialogInterface dlgInf, int which) {
        InitpWall.launchMain((InitpWall) this.dialog.getActivity());
        this.dialog.dismiss();
  }
}
