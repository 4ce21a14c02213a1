/*
 * Passes screen and clock broadcasts to GarnovioChanger. Screen off clears its static enabled
 * flag. Screen on sets the flag and starts the service with tplM 7 through startWakefulService. A
 * time change starts it with tplM 4. Any failure is logged and saved by CrashReporter rather than
 * thrown.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.garnovio.servicios.GarnovioChanger;

/**
 * Reacts to screen on/off and time change broadcasts
 */
public final class ScreenReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		try { // This wrapper is to catch exceptions and save them for feedback
			if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) GarnovioChanger.enabled = false;
			if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				GarnovioChanger.enabled = true;
				final Intent collectorIntent = new Intent(context, GarnovioChanger.class);
				collectorIntent.putExtra("tplM", 7);
				GarnovioChanger.startWakefulService(context, collectorIntent);
			}
			// Time changes within 90 seconds of boot are ignored, since elapsedRealtime counts
			// from boot. Later ones start the service with plain startService.
			if(Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) && SystemClock.elapsedRealtime() > 90000) {
				Log.i("garnovioService", "Received tc. Restarting");
				final Intent collectorIntent = new Intent(context, GarnovioChanger.class);
				collectorIntent.putExtra("tplM", 4);
				context.startService(collectorIntent);
			}
		}
		catch(Throwable e) {
			Log.e("garnovioService", "getBroadcst", e);
			CrashReporter.getInstance(context).saveStackTrace(e);
		}
	}
}
