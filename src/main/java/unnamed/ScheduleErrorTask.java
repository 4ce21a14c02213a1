/*
 * Posted to the Album UI handler when the filter yields mode 0 or applying it fails. It shows the
 * schedule error toast for a long duration.
 */
package unnamed;

import android.widget.Toast;

import com.garnovio.R;

final class ScheduleErrorTask
    implements Runnable
{

    final ScheduleConfirmListener owner;

    ScheduleErrorTask( ScheduleConfirmListener listener )
    {
        owner = listener;
    }

    @Override
    public final void run()
    {
        Toast.makeText( owner.owner.getActivity().getApplicationContext(), R.string.errProgramacion, Toast.LENGTH_LONG ).show();
    }
}
