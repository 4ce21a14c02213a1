/*
 * Restarts GarnovioChanger with reason 4 when an alarm carries a positive tplM extra, and logs and
 * saves any Throwable.
 */
package com.garnovio.servicios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.CrashReporter;

/**
 * Restarts the service when an alarm with a positive reason extra is received
 */
public final class ReactivacionServicio extends BroadcastReceiver {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			// If the extra is missing, the default of -5 applies, so the intent is ignored; a zero
			// value is ignored too.
			if (intent.getIntExtra("tplM", -5) > 0) {
				Log.i("garnovioService", "Alrm rctv");
				Intent serviceIntent = new Intent(context, GarnovioChanger.class);
				serviceIntent.putExtra("tplM", 4);
				GarnovioChanger.startWakefulService(context, serviceIntent);
			}
		} catch (Throwable e) {
			CrashReporter.getInstance(context).saveStackTrace(e);
			Log.e("garnovioService", "Trat al: ", e);
		}
	}
}
