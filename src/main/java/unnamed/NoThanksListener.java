/*
 * Negative-button handler of RateAppDialog: it calls InitpWall.launchMain on the host and
 * dismisses, the same steps as LaterListener, with no preference stored.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.InitpWall;

final class NoThanksListener implements DialogInterface.OnClickListener {
	final RateAppDialog fragment;

	NoThanksListener(RateAppDialog fragment) {
        this.fragment = fragment;
       }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		InitpWall.launchMain((InitpWall) this.fragment.getActivity());
		this.fragment.dismiss();
	}
}
