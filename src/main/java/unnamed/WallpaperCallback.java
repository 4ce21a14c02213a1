/*
 * Binder interface with two notifications from the wallpaper service: one when the wallpaper
 * changes and one when the service stops.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/** Callback interface for service operations */
public interface WallpaperCallback extends IInterface {
	
	public void onWallpaperChanged() throws RemoteException;
	
	public void onWallpaperStopped() throws RemoteException;

}
