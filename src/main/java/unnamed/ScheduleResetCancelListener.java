/*
 * Cancel button of the schedule dialog. It resets the shared filter and stores nothing, and is
 * added only outside tablet configurations.
 */
package unnamed;

import android.content.DialogInterface;

final class ScheduleResetCancelListener
    implements DialogInterface.OnClickListener
{

    final ScheduleDialogFragment owner;

    ScheduleResetCancelListener( ScheduleDialogFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
        owner.filter.reset();
    }
}
