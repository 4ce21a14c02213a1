/*
 * Receiving side of WallpaperCallback. Subclasses implement the two callbacks, and onTransact
 * checks the interface token before dispatching each incoming code to them. asInterface returns
 * the local object when the binder lives in this process and otherwise wraps it in a
 * WallpaperCallbackProxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class WallpaperCallbackStub extends Binder implements WallpaperCallback {
	
	public WallpaperCallbackStub() {
		// Registering the descriptor lets queryLocalInterface in asInterface find this object
		// within the same process, so no proxy is needed.
		this.attachInterface(this, "com.garnovio.servicios.IWPSrvCallback");
	}

	public static WallpaperCallback asInterface(IBinder obj) {
		if ((obj == null)) return null;
		final IInterface iin = obj.queryLocalInterface("com.garnovio.servicios.IWPSrvCallback");
		if(((iin != null)) && (iin instanceof WallpaperCallback)) return ((WallpaperCallback) iin);
		else return new WallpaperCallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return (IBinder) this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch(code) {
		// Answers descriptor queries; unknown codes fall through to Binder's default handling.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.garnovio.servicios.IWPSrvCallback");
			return true;
		case TRANSACTION_onWallpaperChanged:
			data.enforceInterface("com.garnovio.servicios.IWPSrvCallback");
			WallpaperCallbackStub.this.onWallpaperChanged();
			return true;
		case TRANSACTION_onWallpaperStopped:
			data.enforceInterface("com.garnovio.servicios.IWPSrvCallback");
			WallpaperCallbackStub.this.onWallpaperStopped();
			return true;
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}

	/**
	 * These codes must match the ones the proxy sends: the first call code and the one after it.
	 */
	static final int TRANSACTION_onWallpaperChanged = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_onWallpaperStopped = IBinder.FIRST_CALL_TRANSACTION + 1;
}
