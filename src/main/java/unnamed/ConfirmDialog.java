/*
 * Builds a confirmation AlertDialog. Its OK button makes the host refresh its list through
 * ConfirmOkListener, and its Cancel button does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;

import java.lang.ref.WeakReference;

public final class ConfirmDialog extends DialogFragment {
   WeakReference<ImageListHost> activityRef;

   @Override
   public final Dialog onCreateDialog(Bundle bundle) {
	   // The reference is taken here so ConfirmOkListener can reach the host later; the cast
	   // throws if the host activity is not an ImageListHost.
	   this.activityRef = new WeakReference<>((ImageListHost)this.getActivity());
	   AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
	   builder.setMessage(R.string.dRdx).setTitle(R.string.mRdx);
	   builder.setPositiveButton(R.string.botonOK, new ConfirmOkListener(this));
	   builder.setNegativeButton(R.string.botonCancel, new ConfirmCancelListener(this));
	   return builder.create();
   }
}
