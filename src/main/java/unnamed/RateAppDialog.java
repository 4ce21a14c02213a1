/*
 * Shows a rating prompt with three buttons. Rate now opens the app's store page through
 * RateNowListener, while "not now" and "no thanks" both go to the main screen and dismiss. The
 * activity is captured once and handed to RateNowListener for its package name.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.garnovio.R;

public final class RateAppDialog extends DialogFragment {
	
	@Override
	public final Dialog onCreateDialog(Bundle bundle) {
		super.onCreateDialog(bundle);
		FragmentActivity activity = this.getActivity();
		return (new AlertDialog.Builder(activity))
		        .setTitle(R.string.rateTitle)
		        .setIcon(WallpaperUtils.getScaledDrawable(activity, R.drawable.icon))
		        .setMessage(R.string.rateMsg)
				.setPositiveButton(R.string.rateNow, new RateNowListener(this, activity))
				.setNeutralButton(R.string.notNow, new LaterListener(this))
				.setNegativeButton(R.string.notnks, new NoThanksListener(this))
		        .create();
	 }
}
