/*
 * Dialog button handler that calls deleteAllTraceFiles on the import activity's crash reporter and
 * then dismisses the dialog, whichever button fired.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.ImportPicturesPW;

public final class ImportCancelListener4 implements DialogInterface.OnClickListener {

    final ImportPicturesPW importActivity;

    public ImportCancelListener4(final ImportPicturesPW importAct) {
        this.importActivity = importAct;
    }

    public final void onClick(final DialogInterface dlg, final int which) {
        this.importActivity.crashReporter.deleteAllTraceFiles();
        dlg.dismiss();
    }

}
