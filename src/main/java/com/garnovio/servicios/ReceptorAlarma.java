package com.garnovio.servicios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.CrashReporter;

/**
 * The alarm receptor just launches the service, passing on the extras of the received intent
 * See {@link BootLoaderPW}
 * See {@link ReactivacionServicio} 
 */
public final class ReceptorAlarma extends BroadcastReceiver {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			// A missing extra reads as -5 and is ignored.
			if (intent.getIntExtra("tplM", -5) > 0) {
				Intent serviceIntent = new Intent(context, GarnovioChanger.class);
				// All extras are copied, so the service sees the original reason and any other
				// values the alarm carried.
				serviceIntent.putExtras(intent.getExtras());
				GarnovioChanger.startWakefulService(context, serviceIntent);
	        }
		} catch (Throwable e) {
			CrashReporter.getInstance(context).saveStackTrace(e);
			Log.e("garnovioService", "Trat al: ", e);
		}
    }
}
