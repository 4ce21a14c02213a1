/*
 * UI-thread follow-up to the neutral reset button. It resets the filter, writes the event back
 * through GroupStore.updateGroup, calls updateFavorite with false and refreshes the Album view.
 */
package unnamed;

import com.garnovio.ui.Album;

final class ScheduleRefreshTask
    implements Runnable
{

    final ScheduleSaveListener owner;

    ScheduleRefreshTask( ScheduleSaveListener listener )
    {
        owner = listener;
    }

    @Override
    public final void run()
    {
        owner.owner.filter.reset();
        GroupStore.updateGroup( owner.owner.getActivity().getApplicationContext(), owner.owner.event, true );
        WallpaperUtils.updateFavorite( owner.owner.getActivity().getApplicationContext(), owner.owner.event.idGroup, false );
        ( (Album)owner.owner.activityRef.get() ).updateView( false );
    }
}
