/*
 * Shows a single-choice list of display modes for the image the VisorImagenes host is showing,
 * with its stored order preselected. Choices are handled by ModeChoiceListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;
import com.garnovio.ui.VisorImagenes;

import java.lang.ref.WeakReference;

public final class ModeChoiceDialog extends DialogFragment {

    ImageRecord settings;
    /**
     * Holds the host weakly; ModeChoiceListener reads the host's views through it.
     */
    WeakReference activityRef;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        activityRef = new WeakReference((VisorImagenes) this.getActivity());
        // The host must be VisorImagenes, and settings may be null if the host has no image
        // record.
        settings = ((VisorImagenes) activityRef.get()).imageInfo;
        // A null record or an order of 0 or below preselects the first entry. For example, order 2
        // preselects the third entry.
        return new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.prefMode).setSingleChoiceItems
                (R.array.entries_mode_preference, (settings != null &&
                        settings.order > 0) ? settings.order : 0,
                        new ModeChoiceListener(this))
                .setNegativeButton(R.string.botonCancel,
                        new ModeCancelListener(this))
                .create();

    }

}
