/*
 * Handles the "new event" button: closes the choice dialog and opens ImportGroupDialogFragment
 * with the same arguments under tag "TEV_REG", the tag TimeFromDialog later routes on.
 */
package unnamed;

import android.content.DialogInterface;

final class NewEventListener implements DialogInterface.OnClickListener {

	final ImportChoiceDialog owner;

	NewEventListener(ImportChoiceDialog choiceDialog) {
		owner = choiceDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		ImportGroupDialogFragment grp = new ImportGroupDialogFragment();
		grp.setArguments(owner.getArguments());
		grp.show(owner.getFragmentManager(), "TEV_REG");
	}
}
