/*
 * OK button of TypedMessageDialog. Message types 6, 8 and 9 finish the host activity, and type 7
 * opens the main screen through InitpWall.launchMain, which needs an InitpWall host. Every type
 * then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.InitpWall;

final class MessageDialogClickListener implements DialogInterface.OnClickListener {

    final TypedMessageDialog owner;

    MessageDialogClickListener(TypedMessageDialog pdg) {
        this.owner = pdg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.messageType == 6 || owner.messageType == 8 || owner.messageType == 9) {
            owner.getActivity().finish();
        }
        if (owner.messageType == 7) {
            InitpWall.launchMain((InitpWall) owner.getActivity());
        }
        dialog.dismiss();
    }
}
