/*
 * Builds the new-group name dialog from the dnewgroup layout. The inflated view goes to
 * NewGroupConfirmListener, which reads the name from it, and Cancel goes to
 * NewGroupCancelListener.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.garnovio.R;

public final class NewGroupDialogFragment extends BaseEventDialog
{

    public NewGroupDialogFragment()
    {
    }

    @Override
    public final Dialog onCreateDialog( Bundle bundle )
    {
        View view = LayoutInflater.from( getActivity() ).inflate( R.layout.dnewgroup, null );
        // Unlike the import dialog, this one sets no icon and no cancel listener.
        return ( (android.app.AlertDialog.Builder)( (android.app.AlertDialog.Builder)( new android.app.AlertDialog.Builder( getActivity() ) ).setTitle( R.string.strNewEvent ).setView( view ).setPositiveButton( R.string.botonOK, new NewGroupConfirmListener( this, view ) ) ).setNegativeButton( R.string.botonCancel, new NewGroupCancelListener( this ) ) ).create();
    }
}
