package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

final class ImportConfirmListener2
    implements DialogInterface.OnClickListener
{

    final View rootView;
    final ImportGroupDialogFragment owner;

    ImportConfirmListener2( ImportGroupDialogFragment importgroupdialogfragment, View view )
    {
        owner = importgroupdialogfragment;
        rootView = view;
    }

    @Override
    public final void onClick( DialogInterface dialoginterface, int i )
    {
        TextView textview = (TextView)rootView.findViewById( R.id.groupName );
        // Kept on the fragment so the entered name outlives this click.
        owner.groupName = textview.getText().toString().trim();
        ImportPicturesPW importpicturespw = (ImportPicturesPW)owner.activityRef.get();
        // An empty name ends the whole import the same way Cancel does; the dialog is not
        // reopened.
        if ( owner.groupName.equals( "" ) )
        {
            Toast.makeText( importpicturespw.getApplicationContext(), R.string.emptyName, Toast.LENGTH_SHORT ).show();
            importpicturespw.finish();
            if ( importpicturespw.albumStore != null )
            {
                importpicturespw.albumStore.release( true );
            }
        } else
        {
            ImageGroup imagegroup = GroupStore.createGroup( owner.getActivity().getApplicationContext(), null, owner.groupName, 1 );
            ( (ImportPicturesPW)owner.getActivity() ).importPicture( imagegroup.idGroup );
            textview.setText( "" );
            DateFromDialog datefromdialog = new DateFromDialog();
            Bundle bundle = new Bundle();
            bundle.putInt( "grpfsNwrgst", imagegroup.idGroup );
            datefromdialog.setArguments( bundle );
            datefromdialog.show( owner.getFragmentManager(), "TEV_REG" );
            return;
        }
    }
}
