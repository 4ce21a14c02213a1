/*
 * Cancel-button handler for NewGroupDialog that does nothing, so the dialog just closes and no
 * group is created.
 */
package unnamed;

import android.content.DialogInterface;

final class GroupFragmentCancelListener implements DialogInterface.OnClickListener
{

    final NewGroupDialog fragment;

    GroupFragmentCancelListener( NewGroupDialog fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
    }
}
