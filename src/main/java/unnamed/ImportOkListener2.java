/*
 * Dialog button handler that hands the import activity to its crash reporter's sendStoredReports,
 * ignoring which button fired and not dismissing the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.ImportPicturesPW;

public final class ImportOkListener2 implements DialogInterface.OnClickListener {

    final ImportPicturesPW importActivity;

    public ImportOkListener2(final ImportPicturesPW importAct) {
        this.importActivity = importAct;
    }

    @Override
    public final void onClick(final DialogInterface dlg, final int which) {
        this.importActivity.crashReporter.sendStoredReports(this.importActivity);
    }

}
