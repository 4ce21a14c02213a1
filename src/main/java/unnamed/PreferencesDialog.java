/*
 * Shows the folder filter dialog in a platform DialogFragment. FolderFilterDialogBuilder builds it
 * from the image buckets that WallpaperUtils loads for the host's settings, and the host must be a
 * Preferences42.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.garnovio.general.Preferences42;

/**
 * Lint's NewApi check is switched off for this class, which uses the platform DialogFragment and
 * FragmentManager.
 */
@SuppressLint("NewApi")
public final class PreferencesDialog extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Activity ctx = this.getActivity();
        FolderFilterDialogBuilder filter = new FolderFilterDialogBuilder(ctx);
        return filter.buildFolderDialog(WallpaperUtils.loadBuckets(ctx.getApplicationContext(),
                ctx.getContentResolver(), ((Preferences42) ctx).settings,
                true, false));
    }

    /**
     * Takes a platform FragmentManager, not the support one, to match this class.
     */
    public static void showDialog(FragmentManager fragmentManager, String tag) {
        PreferencesDialog pdg = new PreferencesDialog();
        pdg.show(fragmentManager, tag);
    }
}
