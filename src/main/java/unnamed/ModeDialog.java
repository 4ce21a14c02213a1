/*
 * Asks the user to confirm a switch between basic and advanced mode. The target mode is the
 * opposite of the stored one and is kept in the mode field for ModeConfirmListener, while
 * fromSettings tells ModeCancelListener2 whether to leave the current activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.garnovio.R;

import java.util.ArrayList;

public final class ModeDialog extends DialogFragment {

	int mode;
	boolean fromSettings;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // diálogo de activación de modo avanzado
        mode = AppPrefs.isAdvModeOff(
                getActivity().getApplicationContext())
                ? 1
                : 0;

        builder.setTitle(R.string.tMode);
        builder.setMessage(WallpaperUtils.loadHelpText(getActivity().getApplicationContext(),
            getString(
                mode == 1
                    ? R.string.chgingModeAdv
                    : mode == 0
                        ? R.string.chgingModeBsc
                        : R.string.suggestModeChg),
                !WallpaperUtils.useDefaultDialogTheme));

        // Any argument other than -1 counts as opened from settings; showModeDialog sets this
        // bundle, so the dialog needs to be shown through it.
        fromSettings = getArguments().getInt("pref_AdvMode") != -1;

        // The button label names the mode being switched to, which is the value
        // ModeConfirmListener stores.
        builder.setPositiveButton(mode == 1 ? R.string.mdAdv : R.string.mdBsc,
                                new ModeConfirmListener(ModeDialog.this));

        builder.setNegativeButton(R.string.botonCancel, new ModeCancelListener2(ModeDialog.this));
        return builder.create();
	}

    /**
     * Usado al activar / desactivar el modo avanzado.
     */
    protected static void syncEvents(Context context) {
        // Reloads all groups and stores them back, then marks the first group as favourite when
        // the list is non-empty and its first entry is not null.
        ArrayList groups = GroupStore.getGroups(context);
        GroupStore.storeLists(context, true, groups);

        if (groups != null && !groups.isEmpty() && groups.get(0) != null) {
            WallpaperUtils.updateFavorite(context,
                    ((ImageGroup)groups.get(0)).idGroup, true);
        }
    }

    public static void showModeDialog(int preference, FragmentManager fragManager) {
        ModeDialog fragDialog = new ModeDialog();

        Bundle args = new Bundle();
        args.putInt("pref_AdvMode", preference);
        fragDialog.setArguments(args);
        fragDialog.show(fragManager, "DG_MODE");
    }
}
