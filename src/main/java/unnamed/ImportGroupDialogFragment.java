/*
 * Dialog that asks for the name of a new group during an import in ImportPicturesPW. Three
 * listeners share this fragment: OK goes to ImportConfirmListener2, the Cancel button to
 * ImportNegativeListener, and back or outside cancel to ImportCancelListener2.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

import java.lang.ref.WeakReference;

public final class ImportGroupDialogFragment extends DialogFragment
{

    public String groupName;
    WeakReference activityRef;

    public ImportGroupDialogFragment()
    {
    }

    @Override
    public final Dialog onCreateDialog( Bundle bundle )
    {
        // Rebuilt on each dialog creation and read by all three listeners. The cast requires an
        // ImportPicturesPW host.
        activityRef = new WeakReference( (ImportPicturesPW)getActivity() );
        // The same inflated view goes to the confirm listener, which reads the groupName field
        // from it.
        View view = LayoutInflater.from( getActivity() ).inflate( R.layout.dnewgroup, null );
        return ( (android.app.AlertDialog.Builder)( (android.app.AlertDialog.Builder)( (android.app.AlertDialog.Builder)( new android.app.AlertDialog.Builder( getActivity() ) ).setTitle( R.string.strNewEvent ).setView( view ).setIcon( R.drawable.add32 ).setPositiveButton( R.string.botonOK, new ImportConfirmListener2( this, view ) ) ).setNegativeButton( R.string.botonCancel, new ImportNegativeListener( this ) ) ).setOnCancelListener( new ImportCancelListener2( this ) ) ).create();
    }
}
