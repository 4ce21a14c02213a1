/*
 * Confirm button handler: it deletes trace files through the wall's reporter, passes
 * pendingActivity to InitpWall.launchMain, dismisses the dialog, and only then clears
 * pendingActivity.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.InitpWall;

public final class InitpWallConfirmListener implements DialogInterface.OnClickListener {

    final InitpWall wall;

    public InitpWallConfirmListener(final InitpWall wall) {
        this.wall = wall;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // --- Eliminar reportes y abrir mainActivity
        this.wall.reporter.deleteAllTraceFiles();
        InitpWall.launchMain(this.wall.pendingActivity);
        dialog.dismiss();
        this.wall.pendingActivity = null;

    }

}
