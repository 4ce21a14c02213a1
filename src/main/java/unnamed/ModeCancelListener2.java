/*
 * Cancel-button handler of the mode dialog: when the dialog was not opened from settings, it
 * starts the main activity class chosen by FragmentFactory and finishes the current one; from
 * settings the dialog only closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class ModeCancelListener2 implements DialogInterface.OnClickListener {

    final ModeDialog owner;

    ModeCancelListener2(ModeDialog modeDialog) {
        owner = modeDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // si no se abrió desde ajustes, salir al activity correspondiente
        if (!owner.fromSettings) {
            owner.startActivity(new Intent(owner.getActivity(),
                FragmentFactory.getMainActivityClass(owner.getActivity().getApplicationContext())));
            owner.getActivity().finish();
        }
    }
}
