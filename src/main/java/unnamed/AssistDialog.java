/*
 * Builds an alert dialog for one assist type read from its arguments. The title, message and
 * positive label are looked up in ImportSettings by that type, and the two buttons are wired to
 * AssistChoiceListener and AssistCancelListener. showAssist packs the type and album id into the
 * arguments before showing the dialog, and onCreateDialog depends on that.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.garnovio.R;

public final class AssistDialog extends DialogFragment {

    /**
     * Shared import settings that both button listeners change. Set in onCreateDialog, so it is
     * null before the dialog is built.
     */
    ImportSettings assistState;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog result = null;
        try {
            super.onCreateDialog(savedInstanceState);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            assistState = ImportSettings.getInstance(this.getActivity());

            // getArguments() is null when the dialog was not shown through showAssist, which
            // throws here and ends in the catch.
            int type = this.getArguments().getInt("prmTasist");
            int idAlbum = this.getArguments().getInt("prmAlbmIDTasist");

            builder.setTitle(ImportSettings.getTitleRes(type));
            builder.setIcon(WallpaperUtils.getScaledDrawable
                    (this.getActivity(), R.drawable.icon));
            builder.setMessage(ImportSettings.buildHintText(type, this.getActivity()));

            builder.setPositiveButton(ImportSettings.getAddMenuRes(type),
                    new AssistChoiceListener(this, type, idAlbum));

            builder.setNegativeButton(R.string.bDsa,
                    new AssistCancelListener(this, type));

            result = builder.create();
        } catch (Exception ex) {
            Log.e("PRFS_WLC", "Wlcme ", ex);
        }
        return result;
    }

    /**
     * Puts the type and album id under the argument keys that onCreateDialog reads, then shows the
     * dialog with the tag DG_ASIST_INIT.
     */
    public static void showAssist(int type, int idAlbum, FragmentManager fragmentManager) {
        AssistDialog pdg = new AssistDialog();
        Bundle arg = new Bundle();
        arg.putInt("prmTasist", type);
        arg.putInt("prmAlbmIDTasist", idAlbum);
        pdg.setArguments(arg);
        pdg.show(fragmentManager, "DG_ASIST_INIT");
    }
}
