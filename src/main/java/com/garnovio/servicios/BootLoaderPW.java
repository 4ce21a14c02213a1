/*
 * Reacts to boot, clock, timezone and own-package-replaced broadcasts. If sending is enabled, it
 * refreshes the widgets with reason 22, stores false under cbdoWSv and starts GarnovioChanger
 * through the wake-lock path with reason 3. Any Throwable is saved by CrashReporter and logged, so
 * the receiver itself never throws.
 */
package com.garnovio.servicios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.AppPrefs;
import unnamed.CrashReporter;

/**
 * Loads the service on device boot, time or timezone change and package replacement,
 * after checking preferences.
 */
public class BootLoaderPW extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A package replacement counts only when the data string contains this app's package
			// name and isWsvEnabled is false. Every trigger also needs isSendEnabled to be true.
			if ( ( Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
					Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) ||
					Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) ||
					(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) &&
							intent.getDataString()!=null &&
							intent.getDataString().contains(context.getPackageName()) &&
							!AppPrefs.isWsvEnabled(context))
				) && AppPrefs.isSendEnabled(context)) {
				
				UpdateServiceW.startUpdate(context, 22);
				// cbdoWSv is stored as false after the widget refresh has been queued.
				AppPrefs.putPref("cbdoWSv", Boolean.valueOf(false), context, false);
				// Load service
				Log.i("garnovioUI", "Restart sist ");
	            Intent serviceIntent = new Intent(context, GarnovioChanger.class);
	            serviceIntent.putExtra("tplM", 3);
	            // This is true only for a boot broadcast; time, timezone and package events pass
	            // false.
	            serviceIntent.putExtra("pLrtlit", Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()));
	            GarnovioChanger.startWakefulService(context, serviceIntent);
			}
		} catch (Throwable e) {
			CrashReporter.getInstance(context).saveStackTrace(e);
			Log.e("garnovioService", "Bootng: ", e);
		}
	}
}
