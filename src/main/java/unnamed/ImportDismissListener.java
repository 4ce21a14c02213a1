/*
 * Dialog button handler that asks the import activity's crash reporter to delete its trace files
 * and then dismisses the dialog; the pressed button is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.ImportPicturesPW;

public final class ImportDismissListener implements DialogInterface.OnClickListener {

    final ImportPicturesPW importActivity;

    public ImportDismissListener(final ImportPicturesPW importAct) {
        this.importActivity = importAct;
    }

    public final void onClick(final DialogInterface dlg, final int which) {
        // --- Eliminar reportes
        this.importActivity.crashReporter.deleteAllTraceFiles();
        dlg.dismiss();
    }

}
