/*
 * Confirms deleting an item, choosing the title from the kind argument. Kind 1 gives the image
 * text, 2 the folder text, and any other value the generic text.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garnovio.R;

public final class DeleteItemDialog extends DialogFragment {

    /**
     * Read from the arguments on each onCreateDialog, and 0 when the key is absent. For example,
     * kind 0 or 3 fails both checks and gets dDeleteUnk.
     */
    int kind;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        kind = this.getArguments().getInt("prmtpfddlsg");
        return WallpaperUtils.createDialogBuilder(this.getActivity())
                .setTitle((1 == kind)
                        ?
                        R.string.dDeleteImg
                        :
                        ((2 == kind) ?
                                R.string.dDeleteFld :
                                R.string.dDeleteUnk))
                .setPositiveButton(R.string.botonOK,
                        new DeleteItemConfirmListener(this))
                .setNegativeButton(R.string.botonCancel,
                        new DeleteItemCancelListener(this))
                .create();

    }

}
