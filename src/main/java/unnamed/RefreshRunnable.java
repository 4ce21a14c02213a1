/*
 * Runnable that refreshes the given activity with the long stored under sgCGA, passing -1 if that
 * preference is absent.
 */
package unnamed;

import com.garnovio.ui.ActividadComun;

public final class RefreshRunnable implements Runnable {
    final ActividadComun activity;

    public RefreshRunnable(ActividadComun ac) {
        this.activity = ac;
    }

    @Override
    public final void run() {
        this.activity.refresh(AppPrefs.getPrefs(this.activity.getApplicationContext()).getLong("sgCGA", -1L));
    }
}
