/*
 * Handles the negative button of the assist dialog. For assist types 0, 1 and 2 it clears the
 * matching flag on the shared ImportSettings and stores false under that hint's preference key, so
 * the hint is turned off. Any other type only dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class AssistCancelListener implements DialogInterface.OnClickListener {

    final AssistDialog owner;
    final int type;

    AssistCancelListener(AssistDialog owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        ImportSettings state = owner.assistState;
        int type = this.type;

        // The application context is used for the preference write.
        Context ctx = owner.getActivity().getApplicationContext();

        String prefName = null;

        switch (type) {
            case 0: {
                prefName = "wlabmIn";
                state.showLabels = false;
                break;
            }
            case 1: {
                prefName = "wlevsstIn";
                state.showEvents = false;
                break;
            }
            case 2: {
                prefName = "wltmpltin";
                state.showTemplates = false;
                break;
            }

            default:
                break;
        }

        // prefName stays null for an unknown type, so no preference is written for it.
        if (prefName != null) {
            AppPrefs.putPref(prefName, Boolean.FALSE,
                    ctx, false);
        }
        dialog.dismiss();
    }
}
