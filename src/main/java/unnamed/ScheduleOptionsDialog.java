/*
 * Lists the preset schedule configurations from the cfgs array. The chosen item index goes to
 * ScheduleOptionsListener, which creates the events, and Cancel leaves everything unchanged.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.garnovio.R;

public final class ScheduleOptionsDialog extends EventDialogBase {

   @Override
   public final Dialog onCreateDialog(Bundle bundle) {
      super.onCreateDialog(bundle);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(R.string.strBCfg);
      builder.setItems(R.array.cfgs, new ScheduleOptionsListener(this));
      builder.setNegativeButton(R.string.botonCancel, new ScheduleOptionsCancelListener(this));
      return builder.create();
   }
}
