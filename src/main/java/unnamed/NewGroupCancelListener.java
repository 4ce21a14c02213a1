/*
 * Cancel-button handler for NewGroupDialogFragment that does nothing beyond the dialog's default
 * close, so no group is created.
 */
package unnamed;

import android.content.DialogInterface;

final class NewGroupCancelListener implements DialogInterface.OnClickListener
{

    final NewGroupDialogFragment dialog;

    NewGroupCancelListener( NewGroupDialogFragment fragment )
    {
        dialog = fragment;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
    }
}
