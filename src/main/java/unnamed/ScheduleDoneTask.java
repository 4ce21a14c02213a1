/*
 * Runs on the Album UI handler after a successful schedule apply and refreshes the album through
 * updateView(false).
 */
package unnamed;

import com.garnovio.ui.Album;

final class ScheduleDoneTask
    implements Runnable
{

    final ScheduleConfirmListener owner;

    ScheduleDoneTask( ScheduleConfirmListener listener )
    {
        owner = listener;
    }

    @Override
    public final void run()
    {
        ( (Album)owner.owner.activityRef.get() ).updateView( false );
    }
}
