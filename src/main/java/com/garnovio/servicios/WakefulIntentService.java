/*
 * Base class for IntentServices that keep the CPU running with one static, reference-counted
 * partial wake lock. startWakefulService acquires before the service starts, onStartCommand and
 * onStart acquire again, and onHandleIntent releases once after handleWork returns or fails.
 * onDestroy releases until the lock is no longer held, so references left by any number of starts
 * are cleared.
 */
package com.garnovio.servicios;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

import unnamed.GroupStore;
import unnamed.CrashReporter;

/**
 * IntentService that holds a partial wake lock while its work is handled
 */
@SuppressLint("NewApi")
public abstract class WakefulIntentService extends IntentService {
    /**
     * Created on first use and shared by every subclass and caller; all access goes through the
     * synchronized updateWakeLock.
     */
    private static PowerManager.WakeLock wakeLock =null;
    
    private synchronized static void updateWakeLock(Context ctxt, boolean aquiring, boolean releasing, boolean ondestroyEnding) {
        if (wakeLock==null) {
            PowerManager manager=(PowerManager)ctxt.getSystemService(Context.POWER_SERVICE);
            wakeLock=manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.garnovio.LockServicio");
            // With reference counting, the lock stays held until releases match acquires; three
            // acquires need three releases.
            wakeLock.setReferenceCounted(true);
        }
        if (aquiring) {
        	wakeLock.acquire();
        } else if (releasing) {
            if (wakeLock.isHeld()) wakeLock.release();
        } else if (ondestroyEnding) {
        	// Release all remaining references, however many starts left them
        	while (wakeLock.isHeld()) {
        		wakeLock.release();
        	}
        }
    }
	
    public WakefulIntentService(String name) { super(name); }
    
	@Override public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// IntentService's onStartCommand calls onStart, so one start acquires here as well as in
		// onStartCommand and startWakefulService.
		updateWakeLock(this, true, false, false);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateWakeLock(this, true, false, false);
		super.onStartCommand(intent, flags, startId);
		Log.i("garnovioService", "Starting garnoVio");
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}

	 @Override
	public void onDestroy() {
		try {
			updateWakeLock(this.getApplicationContext(), false, false, true);
		} catch (Exception e) {
			Log.e("garnovioService", "Releas");
		} finally {
			// In finally, so GroupStore.waitForLock runs and super.onDestroy is called even if
			// releasing the lock fails.
			GroupStore.waitForLock(this.getApplicationContext());
			super.onDestroy();
		}
		Log.i("garnovioService", "Stopping srv");
	}
  
	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			handleWork(intent);
		} catch (Throwable e) {
			Log.e("garnovioService", "No wkf");
			CrashReporter.getInstance(getApplicationContext()).saveStackTrace(e);
		} finally {
			try {
				// Only one reference is released per handled intent, and the release is skipped if
				// the lock is not held.
				updateWakeLock(getApplicationContext(), false, true, false);
			} catch (Exception e) {
				Log.e("garnovioService", "No wlk");
				CrashReporter.getInstance(getApplicationContext()).saveStackTrace(e);
			}
		}
	}

	public abstract void handleWork(Intent intent);
	
	public static void startWakefulService(Context ctxt, Intent intent) {
		// Checked first, so a missing WAKE_LOCK permission throws here before the lock is acquired
		// or the service started.
		if (PackageManager.PERMISSION_DENIED==
		    ctxt.getPackageManager().checkPermission(Manifest.permission.WAKE_LOCK, ctxt.getPackageName())
		) throw new RuntimeException("App requires the WAKE_LOCK permission!");

		// The lock is taken before startService, so the device can stay awake until the service's
		// own acquire runs.
		updateWakeLock(ctxt, true, false, false);
		ctxt.startService(intent);
	}
}
