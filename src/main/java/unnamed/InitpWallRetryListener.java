package unnamed;

import android.content.DialogInterface;

import com.garnovio.ui.InitpWall;

public final class InitpWallRetryListener implements DialogInterface.OnClickListener {

    final InitpWall wall;

    public InitpWallRetryListener(final InitpWall wall) {
        this.wall = wall;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // --- Abrir mainActivity y enviar reportes
        InitpWall.launchMain(this.wall.pendingActivity);
        // Cleared right after launchMain reads it. The dialog's themed context has no owner
        // activity, so the mail is sent from this screen.
        this.wall.pendingActivity = null;
        this.wall.reporter.sendStoredReports(this.wall);
    }

}
