/*
 * Confirms the mode switch: saves the mode chosen in ModeDialog under "pref_AdvMode", resyncs the
 * groups through ModeDialog.syncEvents, then opens MainpWall for mode 1 or Album for mode 0 and
 * finishes the current activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garnovio.ui.Album;
import com.garnovio.ui.MainpWall;

final class ModeConfirmListener implements DialogInterface.OnClickListener {

    final ModeDialog owner;

    ModeConfirmListener(ModeDialog modeDialog) {
        owner = modeDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Context context = owner.getActivity().getApplicationContext();
        int newMode = owner.mode;
        AppPrefs.putPref("pref_AdvMode", Integer.valueOf(owner.mode), context, false);
        ModeDialog.syncEvents(context);
        owner.startActivity(new Intent(owner.getActivity(),
            owner.mode == 1 ? MainpWall.class : Album.class));
        owner.getActivity().finish();
    }
}
