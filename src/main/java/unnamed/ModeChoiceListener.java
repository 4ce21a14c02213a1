/*
 * Saves the chosen list index as the image's order and writes the record to the store. It then
 * updates the host's adjust label so that its text names the chosen entry and it is visible only
 * when the order is above 0. When warnings are enabled, a toast confirms the choice.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.VisorImagenes;

final class ModeChoiceListener implements DialogInterface.OnClickListener {

    final ModeChoiceDialog owner;

    ModeChoiceListener(ModeChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.settings.order = which;
        GroupStore.updateItem(owner.getActivity().getApplicationContext(), owner.settings);
        // The label is changed only when the host has an adjustView. Its text also needs
        // entriesAdapter, which maps the order index to that entry's text.
        if (((VisorImagenes) owner.activityRef.get()).adjustView != null) {
            if (((VisorImagenes) owner.activityRef.get()).entriesAdapter != null) {
                ((VisorImagenes) owner.activityRef.get()).adjustView.setText
                        (owner.getString(R.string.infoAdjust) +
                                " " + ((owner.settings != null) ? ((VisorImagenes) owner.activityRef.get())
                                .entriesAdapter.getItem(owner.settings.order).toString() : "---"));
            }
            ((VisorImagenes) owner.activityRef.get()).adjustView.setVisibility(
                    (owner.settings != null && owner.settings.order > 0) ?
                            View.VISIBLE : View.INVISIBLE);
        }
        // Choice 0 shows the prfAdjust text and any other choice the OK text.
        if (AppPrefs.isWarningsEnabled(owner.getActivity().getApplicationContext())) {
            Toast.makeText(owner.getActivity().getApplicationContext(),
                    (which == 0 ? R.string.prfAdjust : R.string.botonOK),
                    Toast.LENGTH_LONG).show();
        }

        // Dismissing here closes the dialog right after a choice, without waiting for another
        // button.
        dialog.dismiss();

    }

}
