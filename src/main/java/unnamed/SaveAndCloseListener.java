/*
 * Marks the social network at position by storing true under the key at position plus "_I" in
 * socialNetworks. It then goes to the main screen and dismisses, opening no link, unlike
 * OpenUrlListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.InitpWall;

final class SaveAndCloseListener implements DialogInterface.OnClickListener {
  final SocialFollowDialogFragment dialog;
  final int position;

  SaveAndCloseListener(SocialFollowDialogFragment fragment, int position) {
      this.dialog = fragment;
      this.position = position;
     }

    @Override
    public final void onClick(DialogInterface dlgInf, int which) {
        AppPrefs.putPref((String) SocialFollowDialogFragment.socialNetworks
        .get(this.position + "_I"), true, this.dialog.getActivity().getApplicationContext(), false);
        InitpWall.launchMain((InitpWall) this.dialog.getActivity());
        this.dialog.dismiss();
    }
}
