/*
 * Dialog cancel handler that only clears the wall's pendingActivity, the value the other dialog
 * handlers pass to launchMain.
 */
package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.InitpWall;

public final class InitpWallCancelListener implements DialogInterface.OnCancelListener {

    final InitpWall wall;

    public InitpWallCancelListener(final InitpWall wall) {
        this.wall = wall;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.wall.pendingActivity = null;

    }

}
