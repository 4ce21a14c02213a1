/*
 * Handles binding events for GarnovioConnector. On connect it stores the service interface in the
 * connector's shared static field and registers any callback queued while unbound. On disconnect
 * it clears that field and drops the singleton.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class ConnectionListener implements ServiceConnection {
	final GarnovioConnector connector;
	
	ConnectionListener(GarnovioConnector connector) {
		this.connector = connector;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder boundService) {
		GarnovioConnector.service = GarnovioChangerStub.asInterface(boundService);

		try { if(connector.pendingCallback != null) connector.registerCallback(connector.pendingCallback);
		connector.pendingCallback = null; }
		catch(Throwable e) { Log.e(GarnovioConnector.TAG, "Regcallback", e); }
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		GarnovioConnector.service = null;
		// Passing false to obtain clears the singleton, so the next getInstance call with a
		// context creates a new connector and binds again.
		GarnovioConnector.obtain(null, false);
	}
}
