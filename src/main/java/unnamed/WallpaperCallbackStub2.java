/*
 * Wallpaper callback that attaches the activity to its helper on each call, then sends message 1
 * when the wallpaper changes and message 2 when it stops, so each message has a target activity
 * and a raised refCount.
 */
package unnamed;

import android.os.RemoteException;

import com.garnovio.ui.ActividadComun;

public final class WallpaperCallbackStub2 extends WallpaperCallbackStub {
    final ActividadComun activity;

    public WallpaperCallbackStub2(ActividadComun ac) {
        this.activity = ac;
    }

    @Override
    public final void onWallpaperChanged() throws RemoteException {
        this.activity.helper.attach(this.activity).sendMessage(this.activity.helper.obtainMessage(1));
    }

    @Override
    public final void onWallpaperStopped() throws RemoteException {
        this.activity.helper.attach(this.activity).sendMessage(this.activity.helper.obtainMessage(2));
    }
}
