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

    NewGroupConfirmListener( NewGroupDialogFragment newgroupdialogfragment, View view )
    {
        dialog = newgroupdialogfragment;
        rootView = view;
    }

    @Override
    public final void onClick( DialogInterface dialoginterface, int i )
    {
        // From a Scheduler the new group is added to the grid and a source picker opens. From any
        // other host the group is built around the image passed in the arguments.
        if ( dialog.getActivity() instanceof Scheduler )
        {
            Scheduler scheduler = (Scheduler)dialog.getActivity();
            GridView gridview = scheduler.gridView;
            TextView textview1 = (TextView)rootView.findViewById( R.id.groupName );
            String s1 = textview1.getText().toString().trim();
            textview1.setText( "" );
            ScheduleGridAdapter schedulegridadapter = (ScheduleGridAdapter)scheduler.adapter;
            // s1 cannot be null after trim(), so the empty check is the one that matters. An empty
            // name only shows a toast.
            if ( s1 != null && !"".equals( s1 ) )
            {
                ImageGroup imagegroup = GroupStore.createGroup( dialog.getActivity().getApplicationContext(), null, s1, 1 );
                imagegroup.idSampleImage = -1L;
                imagegroup.sampleBitmap = scheduler.imageLoader.worker.loader.addBitmap;
                schedulegridadapter.events.add( imagegroup, System.currentTimeMillis() );
                schedulegridadapter.selectedItem = imagegroup;
                // The new item is taken as two before the end of the list after addGroup. Its grid
                // views are found by tags built from this position, e.g. "capaSched5" for position
                // 5.
                schedulegridadapter.actionPosition = schedulegridadapter.events.size() - 2;
                TextView textview2 = (TextView)gridview.findViewWithTag( "txtNewGroup" + Integer.toString( schedulegridadapter.actionPosition ) );
                if ( textview2 != null )
                {
                    // 4 is View.INVISIBLE and 0 below is View.VISIBLE. findViewWithTag returns
                    // null when that position has no view on screen.
                    textview2.setVisibility( 4 );
                }
                LinearLayout linearlayout = (LinearLayout)gridview.findViewWithTag( "capaSched" + Integer.toString( schedulegridadapter.actionPosition ) );
                if ( linearlayout != null )
                {
                    linearlayout.setVisibility( 0 );
                }
                schedulegridadapter.notifyDataSetChanged();
                ImageSourceDialog.showSourceDialog( 1, dialog.getFragmentManager(), "IFNE" );
            } else
            {
                Toast.makeText( scheduler.getApplicationContext(), R.string.emptyName, Toast.LENGTH_SHORT ).show();
            }
            // Runs even when the name was empty, scrolling to the last stored actionPosition.
            gridview.setSelection( schedulegridadapter.actionPosition );
        } else
        {
            TextView textview = (TextView)rootView.findViewById( R.id.groupName );
            String s = textview.getText().toString().trim();
            // Expects the arguments PARM_ID_IMG and PARM_URL_IMG. That single image becomes the
            // group's first track and the source of its time.
            Bundle bundle = dialog.getArguments();
            ImageGroup imagegroup1 = GroupStore.createGroup( dialog.getActivity().getApplicationContext(), null, s, 1 );
            GroupStore.insertTracks( dialog.getActivity().getApplicationContext(), false, new long[] {
                bundle.getLong( "PARM_ID_IMG" )
            }, new String[] {
                bundle.getString( "PARM_URL_IMG" )
            }, imagegroup1.idGroup, -1L, 1 );
            GroupStore.updateGroupTime( dialog.getActivity().getApplicationContext(), imagegroup1.idGroup, bundle.getLong( "PARM_ID_IMG" ) );
            textview.setText( "" );
            // The date dialog follows only when this dialog was shown under the tag TNRGSW. It
            // receives the new group id.
            if ( dialog.getTag() != null && "TNRGSW".equals( dialog.getTag() ) )
            {
                DateFromDialog datefromdialog = new DateFromDialog();
                Bundle bundle1 = new Bundle();
                bundle1.putInt( "grpfsNwrgst", imagegroup1.idGroup );
                datefromdialog.setArguments( bundle1 );
                datefromdialog.show( dialog.getFragmentManager(), "TEV_NORM" );
            }
        }
    }
}
