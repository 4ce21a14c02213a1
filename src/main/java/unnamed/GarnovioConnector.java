/*
 * Keeps one process-wide connector that binds to the GarnovioChanger service and forwards calls
 * through the static service field, which ConnectionListener sets on connect and clears on
 * disconnect. obtain creates the singleton and starts binding only once. A callback registered
 * before the service connects is kept in pendingCallback for the listener to register later. Each
 * forwarding method logs a RemoteException and returns false instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

import com.garnovio.servicios.GarnovioChanger;

public final class GarnovioConnector {
	public static GarnovioConnector instance;

	public Context context;

	static GarnovioChangerInterface service = null;

	static String TAG = "garnovioMain";
	
	public WallpaperCallback pendingCallback = null;
	
	public final ServiceConnection connection = new ConnectionListener(this);

	private GarnovioConnector(Context context) {
		this.context = context;
	}

	public static GarnovioConnector getInstance(Context context) {
		// A null context cannot create an instance, so this returns the current one, which may be
		// null.
		return (context == null) ? instance : obtain(context, true);
	}
	
	/**
	 * Also acts as a reset: a call with obtain false or a null context clears the singleton.
	 * Synchronized so two callers cannot both create and bind an instance.
	 */
	public static synchronized GarnovioConnector obtain(Context context, boolean obtain) {
		if(obtain && context != null) {
			if(instance == null) {
				instance = new GarnovioConnector(context);
				instance.bindToService();
			}
		}
		else instance = null;
		return instance;
	}

	/** Attach a listener to receive processing events */
	public final boolean registerCallback(WallpaperCallback callback) {
		boolean success = true;
		try {
			// Without a bound service, or when the service refuses, the callback is queued for
			// ConnectionListener to register on connect; a null callback clears the queue.
			if(service != null && callback != null) {
				success = service.register(callback);
				if(!success) pendingCallback = callback;
			} else {
				pendingCallback = callback;
				success = false;
			}
		} catch (RemoteException e) {
			success = false;
			Log.e(TAG, "Regcallback", e);
		}
		return success;
	}

	/** Remove the registered callback */
	public static boolean unregisterCallback(WallpaperCallback callback) {
		boolean success = true;
		try {
			if(service != null && callback != null) {
				// The result of unregister is ignored; true means only that the call was made.
				service.unregister(callback);
			} else success = false;
		} catch (RemoteException e) {
			success = false;
			Log.e(TAG, "Outreg callback", e);
		}
		return success;
	}

	/** Binds to the GarnovioChanger service when AppPrefs.isSendEnabled allows it */
	private boolean bindToService() {
		boolean success = true;
		try {
			if(AppPrefs.isSendEnabled(context)) {
				AppPrefs.putPref("mCn", true, context, false);
				success = context.bindService(new Intent(context, GarnovioChanger.class), connection,
						Context.BIND_AUTO_CREATE);
			} else {
				success = false;
			}
		} catch (Throwable e) {
			success = false;
			Log.e(TAG, "Error concting srv", e);
		}
		return success;
	}
	
	public final boolean sendNotification(int warning) {
		boolean success = true;
		try {
			// The service is called only when Wsv is off and sending is on; otherwise nothing is
			// sent and true is returned.
			if(!AppPrefs.isWsvEnabled(context) && AppPrefs.isSendEnabled(context))
				success = service != null && service.notifyChanged(warning);
		}
		catch(RemoteException e) {
			success = false;
			Log.e(TAG, "Err notif: " + warning, e);
		}
		return success;
	}

	public final boolean resetNotification(int warning) {
		boolean success = true;
		try {
			// Returns true without calling the service when sending is disabled, and false when
			// sending is enabled but the service is not bound.
			if(AppPrefs.isSendEnabled(context))
				success = service != null && service.resetChanger(warning);
		}
		catch(RemoteException e) {
			success = false;
			Log.e(TAG, "Err notif rst: " + warning, e);
		}
		return success;
	}

	public final boolean startWallpaperService(Context context) {
		boolean success = true;
		try {
			// The bind result is ignored, and the service is also started with tplM 3, so it
			// starts even when binding fails. Failures are logged and saved by CrashReporter.
			AppPrefs.putPref("SEnd", true, context, false);
			bindToService();
			final Intent collectorIntent = new Intent(context, GarnovioChanger.class);
			collectorIntent.putExtra("tplM", 3);
			GarnovioChanger.startWakefulService(context, collectorIntent);
		} catch (Throwable e) {
			Log.e(TAG, "Err st srv: ", e);
			CrashReporter.getInstance(context).saveStackTrace(e);
			success = false;
		}
		return success;
	}
	public static boolean stopWallpaperService() {
		boolean success = true;
		try {
			// With no bound service nothing is called, yet true is returned.
			if(service != null) service.disableChanger();
		} catch(RemoteException e) {
			success = false;
			Log.e(TAG, "Error stpsrv", e);
		}
		return success;
	}
}
