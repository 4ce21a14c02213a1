/*
 * Cancel-button handler of the import group dialog. It does what ImportCancelListener2 does on
 * cancel: it shows a toast, finishes ImportPicturesPW and releases albumStore when that is
 * non-null.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

final class ImportNegativeListener
    implements DialogInterface.OnClickListener
{

    final ImportGroupDialogFragment owner;

    ImportNegativeListener( ImportGroupDialogFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onClick( DialogInterface dialogInterface, int which )
    {
        Toast.makeText( ( (ImportPicturesPW)owner.activityRef.get() ).getApplicationContext(), R.string.cancd, Toast.LENGTH_SHORT ).show();
        // The dialog is dismissed before the activity finishes. The activity is fetched again from
        // the weak reference for each step.
        dialogInterface.dismiss();
        ( (ImportPicturesPW)owner.activityRef.get() ).finish();
        if ( ( (ImportPicturesPW)owner.activityRef.get() ).albumStore != null )
        {
            ( (ImportPicturesPW)owner.activityRef.get() ).albumStore.release( true );
        }
    }

}
