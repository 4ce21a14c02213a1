/*
 * Neutral "not now" handler of RateAppDialog: it sends the host InitpWall to launchMain and
 * dismisses, storing no preference, unlike RateNowListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.InitpWall;

final class LaterListener implements DialogInterface.OnClickListener {
   final RateAppDialog fragment;

   LaterListener(RateAppDialog fragment) {
           this.fragment = fragment;
        }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
           InitpWall.launchMain((InitpWall) this.fragment.getActivity());
		this.fragment.dismiss();
    }
}
