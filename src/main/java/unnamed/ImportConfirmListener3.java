/*
 * Dialog button handler that passes the import activity to its crash reporter's sendStoredReports;
 * it ignores which button fired and does not call dismiss.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.ImportPicturesPW;

public final class ImportConfirmListener3 implements DialogInterface.OnClickListener {

    final ImportPicturesPW importActivity;

    public ImportConfirmListener3(final ImportPicturesPW importAct) {
        this.importActivity = importAct;
    }

    public final void onClick(final DialogInterface dlg, final int which) {
        this.importActivity.crashReporter.sendStoredReports(this.importActivity);
    }

}
