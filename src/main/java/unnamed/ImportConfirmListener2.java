/*
 * OK handler of the import group dialog. An empty trimmed name ends the import the same way cancel
 * does: toast, finish, and release albumStore. A non-empty name creates a group with type 1 and
 * imports the picture into it. It then opens a DateFromDialog whose arguments carry the new group
 * id under "grpfsNwrgst".
 */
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

    ImportConfirmListener2( ImportGroupDialogFragment fragment, View view )
    {
        owner = fragment;
        rootView = view;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
        TextView nameView = (TextView)rootView.findViewById( R.id.groupName );
        // The trimmed name is also kept in the fragment's public groupName field.
        owner.groupName = nameView.getText().toString().trim();
        ImportPicturesPW importActivity = (ImportPicturesPW)owner.activityRef.get();
        if ( owner.groupName.equals( "" ) )
        {
            Toast.makeText( importActivity.getApplicationContext(), R.string.emptyName, Toast.LENGTH_SHORT ).show();
            importActivity.finish();
            if ( importActivity.albumStore != null )
            {
                importActivity.albumStore.release( true );
            }
        } else
        {
            // importPicture receives the new group id before the date dialog is shown, and the
            // same id goes into that dialog's arguments.
            ImageGroup group = GroupStore.createGroup( owner.getActivity().getApplicationContext(), null, owner.groupName, 1 );
            ( (ImportPicturesPW)owner.getActivity() ).importPicture( group.idGroup );
            nameView.setText( "" );
            DateFromDialog dateDialog = new DateFromDialog();
            Bundle arguments = new Bundle();
            arguments.putInt( "grpfsNwrgst", group.idGroup );
            dateDialog.setArguments( arguments );
            dateDialog.show( owner.getFragmentManager(), "TEV_REG" );
            return;
        }
    }
}
