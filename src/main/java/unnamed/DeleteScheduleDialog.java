/*
 * Confirms deleting a schedule entry. It reads the entry's id and position from the arguments and
 * keeps the Scheduler host so that the confirm listener can reach its adapter.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;
import com.garnovio.ui.Scheduler;

public final class DeleteScheduleDialog extends DialogFragment {

    int itemId;
    int position;
    /**
     * The host activity; it must be a Scheduler, or the cast throws.
     */
    Scheduler scheduler;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        itemId = this.getArguments().getInt("prmdlidgrf");
        position = this.getArguments().getInt("prmpstfn");
        scheduler = (Scheduler) this.getActivity();

        return WallpaperUtils.createDialogBuilder(this.getActivity())
                .setTitle(R.string.dDeleteSched)
                .setPositiveButton(R.string.botonOK,
                        new DeleteScheduleConfirmListener(this))
                .setNegativeButton(R.string.botonCancel,
                        new DeleteScheduleCancelListener(this))
                .create();
    }
}
