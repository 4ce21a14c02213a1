/*
 * Client side of WallpaperCallback that turns each call into a one-way Binder transaction to the
 * remote stub.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class WallpaperCallbackProxy implements WallpaperCallback {
	private IBinder mRemote;
	WallpaperCallbackProxy(IBinder remote) {
		mRemote = remote;
	}
	@Override
	public final IBinder asBinder() {
		return mRemote;
	}
	@Override
	public final void onWallpaperChanged() throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			// The token must match the descriptor the stub checks with enforceInterface.
			// FLAG_ONEWAY returns without waiting, so no reply parcel is passed.
			data.writeInterfaceToken("com.garnovio.servicios.IWPSrvCallback");
			mRemote.transact(WallpaperCallbackStub.TRANSACTION_onWallpaperChanged, data, null, IBinder.FLAG_ONEWAY);
		}
		finally { data.recycle(); }
	}
	@Override
	public final void onWallpaperStopped() throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.garnovio.servicios.IWPSrvCallback");
			mRemote.transact(WallpaperCallbackStub.TRANSACTION_onWallpaperStopped, data, null, IBinder.FLAG_ONEWAY);
		}
		finally { data.recycle(); }
	}
}
