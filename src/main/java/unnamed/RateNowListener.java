package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garnovio.ui.InitpWall;

/**
 * Positive button: sets the "dveRvw" flag and opens the store page for this app.
 */
final class RateNowListener implements DialogInterface.OnClickListener {
  final RateAppDialog fragment;
  final Activity activity;

  RateNowListener(RateAppDialog fragment, Activity activity) {
     this.fragment = fragment;
     this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
	  // Unlike the other two buttons, this one does not call dismiss() itself.
	  InitpWall.launchMain((InitpWall) this.fragment.getActivity());
      AppPrefs.putPref("dveRvw", true, this.fragment
		        .getActivity().getApplicationContext(), false);
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setData(Uri.parse("market://details?id=" + this.activity.getPackageName()));
      this.fragment.getActivity().startActivity(intent);
    }
}
