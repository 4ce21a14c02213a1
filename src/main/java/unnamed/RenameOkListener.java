/*
 * Saves a new group name. The text is trimmed, and an empty result only shows a toast; otherwise
 * the name is written to the group, stored through GroupStore.updateGroup, and the host list is
 * refreshed.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.Album;
import com.garnovio.ui.GridActivity;

final class RenameOkListener implements DialogInterface.OnClickListener {
  final RenameGroupDialog fragment;

  RenameOkListener(RenameGroupDialog fragment) {
     this.fragment = fragment;
     }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
	  if(this.fragment.group != null) {
         String name = this.fragment.groupNameView.getText().toString().trim();
         // Trimming first means " Trips " is saved as "Trips", and a name made only of spaces
         // counts as empty.
         if(name.equals("")) {
            Toast.makeText(this.fragment.getActivity().getApplicationContext(), R.string.emptyName,
			        Toast.LENGTH_SHORT).show();
         } else {
            this.fragment.group.groupName = name;
            GroupStore.updateGroup(this.fragment.getActivity().getApplicationContext(), this.fragment.group, true);
            this.fragment.groupNameView.invalidate();
            // Any host that is not a GridActivity is cast to Album, so the dialog must be shown
            // from one of these two.
            if(this.fragment.getActivity() instanceof GridActivity) {
               ((GridActivity)this.fragment.getActivity()).adapter.notifyDataSetChanged();
            } else {
               ((Album)this.fragment.getActivity()).updateView(false);
            }
         }
      }

   }
}
