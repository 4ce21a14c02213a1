/*
 * Handles the positive button of the assist dialog by carrying out the hinted action for its type
 * and turning that hint off. Type 0 starts image selection for the album id with request code 3
 * and marks the ImportSettings pending. Types 1 and 2 store false for their hint preference and
 * open a new-group or schedule-options dialog. Type 3 clears pending, stores false for the labels
 * hint and opens the dialog tagged DPROG.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.garnovio.ui.ImageSelection;

final class AssistChoiceListener implements DialogInterface.OnClickListener {

    final AssistDialog owner;

    final int idAlbum;
    final int type;

    AssistChoiceListener(AssistDialog owner, int type, int idAlbum) {
        this.owner = owner;
        this.type = type;
        this.idAlbum = idAlbum;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        ImportSettings state = owner.assistState;
        int type = this.type;
        int idAlbum = this.idAlbum;

        Activity ctx = owner.getActivity();
        FragmentManager manager = owner.getFragmentManager();

        // There is no default branch, so an unknown type only dismisses the dialog.
        switch (type) {
            case 0: {
                Intent i = new Intent(ctx,
                        ImageSelection.class);
                i.putExtra("PARAM_typeSource", 2);
                i.putExtra("PARAM_imgSourceGrp", idAlbum);
                // The result returns to the host's onActivityResult under request code 3.
                ctx.startActivityForResult(i, 3);
                state.showLabels = false;
                // In this listener, only type 3 sets pending back to false.
                state.pending = true;
                break;
            }
            case 1: {
                AppPrefs.putPref("wlevsstIn", Boolean.FALSE,
                        ctx.getApplicationContext(), false);
                state.showEvents = false;
                new NewGroupDialogFragment().show(manager,
                        "DFEVFGMTASIST");
                break;
            }
            case 2: {
                AppPrefs.putPref("wltmpltin", Boolean.FALSE,
                        ctx.getApplicationContext(), false);
                state.showTemplates = false;
                new ScheduleOptionsDialog().show(manager,
                        "TPTSASST");
                break;
            }
            case 3: {
                state.pending = false;
                state.showLabels = false;
                AppPrefs.putPref("wlabmIn", Boolean.FALSE,
                        ctx.getApplicationContext(), false);
                // DPROG is the tag that EventDialogBase.findProgressDialog looks up.
                new ScheduleDialogFragment().show(manager,
                        "DPROG");
                break;
            }
        }
        dialog.dismiss();
    }
}
