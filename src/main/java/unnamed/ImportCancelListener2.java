/*
 * Handles a cancel of the import group dialog by back press or outside touch. It shows a toast,
 * finishes ImportPicturesPW and releases its albumStore when one exists.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ImportPicturesPW;

final class ImportCancelListener2
    implements DialogInterface.OnCancelListener
{

    final ImportGroupDialogFragment owner;

    ImportCancelListener2( ImportGroupDialogFragment fragment )
    {
        owner = fragment;
    }

    @Override
    public final void onCancel( DialogInterface dialogInterface )
    {
        // The activity is read through the fragment's weak reference for each step, so it must
        // still be alive when the dialog is cancelled.
        Toast.makeText( ( (ImportPicturesPW)owner.activityRef.get() ).getApplicationContext(), R.string.cancd, Toast.LENGTH_SHORT ).show();
        ( (ImportPicturesPW)owner.activityRef.get() ).finish();
        if ( ( (ImportPicturesPW)owner.activityRef.get() ).albumStore != null )
        {
            ( (ImportPicturesPW)owner.activityRef.get() ).albumStore.release( true );
        }
    }
}
