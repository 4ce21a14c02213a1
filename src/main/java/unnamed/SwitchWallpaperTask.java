/*
 * Background task that sets a group's next wallpaper and advances the group's position.
 * doInBackground expects params[0] to be the ImageGroup and params[1] the ThumbCache. For the
 * whole run it raises the cbdodWSn preference and the static isSkipping flag, which
 * AlbumSwitchClickListener and ImageUpdateRunnable check. After a switch it posts a
 * RefreshPostRunnable to the activity's UI handler. Completion and cancellation both dismiss and
 * clear the shared progress dialog and currentTask.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garnovio.ui.ActividadComun;

public final class SwitchWallpaperTask extends AsyncTask<Object, Object, Boolean> {
    final ActividadComun activity;

    public SwitchWallpaperTask(ActividadComun actividadComun) {
        this.activity = actividadComun;
    }

    @Override
    protected final Boolean doInBackground(Object[] args) {
        Object[] params = args;
        Context ctx = this.activity.getApplicationContext();
        // With Wsv enabled nothing is switched, the flags are left alone and no refresh is posted.
        if (AppPrefs.isWsvEnabled(ctx)) {
            return false;
        }
        try {
            AppPrefs.putPref("cbdodWSn", true, ctx, false);
            ActividadComun.isSkipping = true;
            boolean randomMode = AppPrefs.isRandomModeEnabled(ctx);
            ImageGroup current = (ImageGroup) params[0];
            ImageRecord entry = WallpaperUtils.getWallpaperAt(current.idGroup, current.lastImgOrder, ctx);
            // With no entry at that position, the order still advances and false is returned; the
            // outer finally clears the flags, but no refresh is posted.
            if (entry == null) {
                // Sequential order wraps: with 5 wallpapers, order 5 becomes 1 and order 3 becomes
                // 4. Random mode asks pickRandomWallpaper instead.
                current.lastImgOrder = randomMode ? WallpaperUtils.pickRandomWallpaper(current.idGroup, current.lastImgOrder, ctx) : WallpaperUtils.countWallpapers(current.idGroup, ctx) > current.lastImgOrder ? current.lastImgOrder + 1 : 1;
                return false;
            }
            // Widget state 21 is set before the switch, and state 20 is set in the final cleanup.
            WallpaperUtils.updateSignatureWidget(ctx, 21);
            try {
                WallpaperUtils.setWallpaperFromEntry(this.activity.getApplicationContext(), entry, (ThumbCache) params[1]);
            } catch (Throwable ex) {
                Log.e("garnovioMain", "Error switching", ex);
                CrashReporter.getInstance(this.activity).saveStackTrace(ex);
            } finally {
                // the group moves on to its next image whether or not the switch succeeded
                try {
                    if (randomMode) {
                        // In random mode the shown entry is marked as viewed before the next one
                        // is picked.
                        GroupStore.markItemViewed(ctx, entry.id);
                    }
                    current.lastImgOrder = randomMode ? WallpaperUtils.pickRandomWallpaper(current.idGroup, current.lastImgOrder, ctx) : WallpaperUtils.countWallpapers(current.idGroup, ctx) > current.lastImgOrder ? current.lastImgOrder + 1 : 1;
                    // The advanced group is persisted, so the next run starts from the new
                    // position.
                    GroupStore.updateGroup(ctx, current, true);
                } catch (Exception ce) {
                    Log.e("garnovioMain", "Error switch imge", ce);
                    CrashReporter.getInstance(this.activity).saveStackTrace(ce);
                }
            }
        } catch (Throwable ex) {
            Log.e("garnovioMain", "Error switching", ex);
            CrashReporter.getInstance(this.activity).saveStackTrace(ex);
        } finally {
            // The flags are cleared on every exit past the Wsv check, including the early false
            // return and any exception.
            AppPrefs.putPref("cbdodWSn", false, ctx, false);
            ActividadComun.isSkipping = false;
            WallpaperUtils.updateSignatureWidget(ctx, 20);
        }
        // The refresh is posted from the background thread, and true is returned even if setting
        // the wallpaper threw.
        this.activity.getUiHandler().post(new RefreshPostRunnable(this));
        return true;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // Clears the static dialog and task references shared through ActividadComun; any error
        // while dismissing is ignored.
        try {
            if (ActividadComun.progressDialog != null) {
                ActividadComun.progressDialog.dismiss();
            }
            ActividadComun.progressDialog = null;
            ActividadComun.currentTask = null;
        } catch (Throwable thx) {
        }
        super.onPostExecute(result);
    }

    @Override
    protected final void onCancelled() {
        // Cancellation performs the same cleanup as completion.
        try {
            if (ActividadComun.progressDialog != null) {
                ActividadComun.progressDialog.dismiss();
            }
            ActividadComun.progressDialog = null;
            ActividadComun.currentTask = null;
        } catch (Throwable thx) {
        }
        super.onCancelled();
    }
}
