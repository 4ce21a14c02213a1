/*
 * Shows a rename box pre-filled with the name of the host's current group, taken from
 * StateProvider.getCurrent. RenameOkListener reads groupNameView and group from this fragment to
 * save the new name.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovio.R;

public final class RenameGroupDialog extends DialogFragment {
   ImageGroup group;
   TextView groupNameView;

   @Override
   public final Dialog onCreateDialog(Bundle bundle) {
      // The cast throws if the host activity is not a StateProvider.
      this.group = ((StateProvider)this.getActivity()).getCurrent();
      // Inflated with no parent because the AlertDialog places the view through setView.
      View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.dnewgroup, (ViewGroup)null);
      this.groupNameView = (TextView)view.findViewById(R.id.groupName);
      this.groupNameView.setText(this.group.groupName);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
      builder.setTitle(R.string.strRenameGroup).setView(view);
      builder.setPositiveButton(R.string.botonOK, new RenameOkListener(this));
      builder.setNegativeButton(R.string.botonCancel, new RenameCancelListener(this));
      return builder.create();
   }
}
