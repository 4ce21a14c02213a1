/*
 * OK handler of the new-group dialog, with two paths chosen by the host activity. Under Scheduler
 * it adds the named group to the schedule grid, marks it selected, shows its schedule layer and
 * opens the image-source dialog. Under any other host it creates the group at once from the single
 * image passed in the fragment arguments. When the fragment tag is "TNRGSW", it then opens a
 * DateFromDialog for the new group.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.Scheduler;

final class NewGroupConfirmListener
    implements DialogInterface.OnClickListener
{

    final View rootView;
    final NewGroupDialogFragment dialog;

    NewGroupConfirmListener( NewGroupDialogFragment fragment, View view )
    {
        dialog = fragment;
        rootView = view;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
        if ( dialog.getActivity() instanceof Scheduler )
        {
            Scheduler scheduler = (Scheduler)dialog.getActivity();
            GridView gridView = scheduler.gridView;
            TextView nameView = (TextView)rootView.findViewById( R.id.groupName );
            String name = nameView.getText().toString().trim();
            // The field is cleared before the check, so a rejected name also leaves it empty.
            nameView.setText( "" );
            ScheduleGridAdapter adapter = (ScheduleGridAdapter)scheduler.adapter;
            // The name cannot be null after trim(), so the empty check is the one that matters. An
            // empty name only shows a toast.
            if ( name != null && !"".equals( name ) )
            {
                ImageGroup group = GroupStore.createGroup( dialog.getActivity().getApplicationContext(), null, name, 1 );
                // The new group has no sample image yet (-1), so the grid shows the loader's
                // addBitmap for it.
                group.idSampleImage = -1L;
                group.sampleBitmap = scheduler.imageLoader.worker.loader.addBitmap;
                adapter.events.add( group, System.currentTimeMillis() );
                adapter.selectedItem = group;
                // actionPosition is the size after the add minus 2, the slot just before the last
                // item; with 5 items after the add it is 3. The tags txtNewGroupN and capaSchedN
                // are looked up with that same N.
                adapter.actionPosition = adapter.events.size() - 2;
                TextView newGroupText = (TextView)gridView.findViewWithTag( "txtNewGroup" + Integer.toString( adapter.actionPosition ) );
                if ( newGroupText != null )
                {
                    // findViewWithTag returns null when that position has no view on screen.
                    newGroupText.setVisibility( View.INVISIBLE );
                }
                LinearLayout scheduleLayer = (LinearLayout)gridView.findViewWithTag( "capaSched" + Integer.toString( adapter.actionPosition ) );
                if ( scheduleLayer != null )
                {
                    scheduleLayer.setVisibility( View.VISIBLE );
                }
                // Rows that had no view on screen pick up the new state when the adapter rebinds
                // them after this call.
                adapter.notifyDataSetChanged();
                ImageSourceDialog.showSourceDialog( 1, dialog.getFragmentManager(), "IFNE" );
            } else
            {
                Toast.makeText( scheduler.getApplicationContext(), R.string.emptyName, Toast.LENGTH_SHORT ).show();
            }
            // Runs on both branches, so after an empty name the grid still scrolls to the earlier
            // actionPosition.
            gridView.setSelection( adapter.actionPosition );
        } else
        {
            TextView nameView = (TextView)rootView.findViewById( R.id.groupName );
            String name = nameView.getText().toString().trim();
            // The arguments must hold PARM_ID_IMG and PARM_URL_IMG. The id is used both as the one
            // inserted track and for updateGroupTime.
            Bundle arguments = dialog.getArguments();
            ImageGroup group = GroupStore.createGroup( dialog.getActivity().getApplicationContext(), null, name, 1 );
            // The two one-element arrays pair an image id with its URL by index.
            GroupStore.insertTracks( dialog.getActivity().getApplicationContext(), false, new long[] {
                arguments.getLong( "PARM_ID_IMG" )
            }, new String[] {
                arguments.getString( "PARM_URL_IMG" )
            }, group.idGroup, -1L, 1 );
            GroupStore.updateGroupTime( dialog.getActivity().getApplicationContext(), group.idGroup, arguments.getLong( "PARM_ID_IMG" ) );
            nameView.setText( "" );
            // Only the "TNRGSW" tag leads on to the DateFromDialog; under any other tag the
            // handler ends after saving.
            if ( dialog.getTag() != null && "TNRGSW".equals( dialog.getTag() ) )
            {
                DateFromDialog dateDialog = new DateFromDialog();
                Bundle dateArguments = new Bundle();
                dateArguments.putInt( "grpfsNwrgst", group.idGroup );
                dateDialog.setArguments( dateArguments );
                dateDialog.show( dialog.getFragmentManager(), "TEV_NORM" );
            }
        }
    }
}
