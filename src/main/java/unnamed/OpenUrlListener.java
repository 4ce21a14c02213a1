/*
 * For the social network at position, goes to the main screen, marks the network in preferences,
 * opens its URL with a VIEW intent and dismisses. The map keys are the position plus a suffix:
 * position 2 reads "2_U" for the URL and "2_I" for the preference key, which is stored as true.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garnovio.ui.InitpWall;

final class OpenUrlListener implements DialogInterface.OnClickListener {
  final SocialFollowDialogFragment dialog;
  final int position;

  OpenUrlListener(SocialFollowDialogFragment fragment, int position) {
     this.dialog = fragment;
     this.position = position;
   }

  @Override
  public final void onClick(DialogInterface dlgInf, int which) {
        InitpWall.launchMain((InitpWall) this.dialog.getActivity());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse((String) SocialFollowDialogFragment.socialNetworks
  									.get(this.position + "_U")));
        AppPrefs.putPref((String) SocialFollowDialogFragment.socialNetworks
				        .get(this.position + "_I"), true, this.dialog.getActivity().getApplicationContext(), false);
        this.dialog.getActivity().startActivity(intent);
        this.dialog.dismiss();
    }
}
