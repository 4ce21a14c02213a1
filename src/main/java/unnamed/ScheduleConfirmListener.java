/*
 * OK handler of the schedule dialog. It fills in a full-day time range when none was set,
 * classifies the filter with computeScheduleMode and applies it. On success it calls
 * updateFavorite and posts ScheduleDoneTask to the Album UI handler. Mode 0 or a failed apply
 * posts ScheduleErrorTask.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.garnovio.ui.Album;

final class ScheduleConfirmListener
    implements DialogInterface.OnClickListener
{

    final ScheduleDialogFragment owner;

    ScheduleConfirmListener( ScheduleDialogFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
        Context context = owner.getActivity().getApplicationContext();
        // A negative startMinute means no time range. It becomes 0:00 to 24:00, the exact set of
        // values that computeScheduleMode treats as all day.
        if ( owner.filter.startMinute < 0 )
        {
            owner.filter.startMinute = 0;
            owner.filter.startHour = 0;
            owner.filter.endMinute = 24;
            owner.filter.endHour = 0;
        }
        int mode = ScheduleDialogFragment.computeScheduleMode( owner.filter );
        // Short-circuit evaluation means applyFilter is called only for a nonzero mode.
        if ( mode != 0 && owner.applyFilter( mode, owner.filter ) )
        {
            // mode is nonzero on this path, so this always passes true.
            WallpaperUtils.updateFavorite( context, owner.event.idGroup, mode != 0 );
            ( (Album)owner.activityRef.get() ).getUiHandler().post( new ScheduleDoneTask( this ) );
        } else
        {
            Log.d( "garnovioService", "fxs nok " );
            ( (Album)owner.activityRef.get() ).getUiHandler().post( new ScheduleErrorTask( this ) );
        }
    }
}
