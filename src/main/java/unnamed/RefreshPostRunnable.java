/*
 * Runnable posted by SwitchWallpaperTask that refreshes the task's activity with the long stored
 * under sgCGA, or -1 if that preference is absent.
 */
package unnamed;

final class RefreshPostRunnable implements Runnable {
    final SwitchWallpaperTask task;

    RefreshPostRunnable(SwitchWallpaperTask switchWallpaperTask) {
        this.task = switchWallpaperTask;
    }

    @Override
    public final void run() {
        this.task.activity.refresh(AppPrefs.getPrefs(this.task.activity.getApplicationContext()).getLong("sgCGA", -1L));
    }
}
