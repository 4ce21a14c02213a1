/*
 * Neutral reset button of the schedule dialog. It deletes the stored schedule by taskId when the
 * event has one and resets the event's schedule in memory. It then posts ScheduleRefreshTask to
 * the Album UI handler, which saves the event and refreshes the view.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.Album;

final class ScheduleSaveListener
    implements DialogInterface.OnClickListener
{

    final ScheduleDialogFragment owner;

    ScheduleSaveListener( ScheduleDialogFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
        Album album = (Album)owner.activityRef.get();
        if ( owner.event.schedule != null )
        {
            GroupStore.deleteSchedule( owner.getActivity().getApplicationContext(), owner.event.taskId );
        }
        owner.event.resetSchedule();
        album.getUiHandler().post( new ScheduleRefreshTask( this ) );
    }
}
