/*
 * Reads and writes app settings kept in two SharedPreferences stores: the app's private named file
 * and the default shared preferences. Each getter opens one store on the given Context and returns
 * one typed value with a fixed default. Every write goes through putPref, which picks the store
 * and the typed put from the runtime type of the value and commits synchronously. The counters and
 * the throttle read a value, change it and write it back as two separate steps. cachedVersion is
 * static state that shouldShowThrottled overwrites on each call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPrefs {

	/**
	 * Starts at -1 and is replaced by the days-since-install count each time shouldShowThrottled
	 * runs.
	 */
	static int cachedVersion = -1 ;

	/**
	 * Returns the private named store that most getters here use; the default store reached
	 * through PreferenceManager is a separate file, so a key written to one is not seen in the
	 * other.
	 */
	public static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE) ;
    }

	// global selects the default shared preferences instead of the app's own file
	@SuppressLint("CommitPrefEdits")
	public static void putPref(String prefName, Object prefValue, Context ctx, boolean global) {

		SharedPreferences.Editor editor ;
		if (global == true)
			editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		else
	    editor = ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).edit();

		// A value of any other type, or null, matches none of these checks, so nothing is put but
		// commit still runs.
		if (prefValue instanceof Boolean) editor.putBoolean(prefName, (Boolean) prefValue) ;
		if (prefValue instanceof String) editor.putString(prefName, (String) prefValue) ;
		if (prefValue instanceof Integer) editor.putInt(prefName, (Integer) prefValue) ;
		if (prefValue instanceof Long) editor.putLong(prefName, (Long) prefValue) ;
	    // commit writes synchronously, so a read right after putPref returns the new value.
	    editor.commit();
	}

	public static boolean isSendEnabled(Context ctx) {

	    return ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getBoolean("SEnd", true) ;
	}

	public static boolean isWarningsEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_Warnings", true) ;
	}

	public static boolean isWsvEnabled(Context ctx) {

	    return ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getBoolean("cbdoWSv", false) ;
	}

	public static boolean isDveRvwEnabled(Context ctx) {

	    return ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getBoolean("dveRvw", false) ;
	}

	public static boolean isRandomModeEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("randomMod", true) ;
	}

	public static boolean isBugMessEnabled(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_BugMess", true) ;
	}

	// allows a dialog at most once per the given number of days, once the threshold is reached
	public static boolean shouldShowThrottled(Context ctx, String keyName, int versionMin, int days) {
		boolean allows = false ;

		int daysIns = WallpaperUtils.getDaysSinceInstall(ctx);

		AppPrefs.cachedVersion = daysIns;

		// A negative versionMin skips this gate; otherwise, for example, versionMin 7 with 3 days
		// since install returns false without touching the stored time.
		if (versionMin >= 0 && versionMin > AppPrefs.cachedVersion) return allows ;

		keyName = "ctrldDg_" + keyName ;

		// -1 means the dialog was never allowed before; otherwise the value is the earliest time
		// in milliseconds at which it may be allowed again.
		long val = ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getLong(keyName, -1);
		long now = System.currentTimeMillis() ;
		if (val < 0 || now > val) {
			allows = true ;
			// Stores the next allowed time, for example days 3 gives now + 3 * 86400000 = now +
			// 259200000 ms; days 0 stores now, so any later call is allowed again.
			AppPrefs.putPref(keyName, now + (long) 86400000L * (long) days, ctx, false);
		}

		return allows ;
	}

	public static int getAdjustMode(Context ctx) {
		// The value is kept as a string and parsed here; unset gives "4" and so 4, and a
		// non-numeric string makes parseInt throw NumberFormatException.
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString("pref_AdjustMode", Integer.toString(4))) ;
	}

	public static boolean isFolderFilterEnabled(Context ctx) {
       return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("pref_FiltrFldrs", false) ;
	}

	public static int getNmRaqsCount(Context ctx) {

	    return ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getInt("NmRaqsfps", 0) ;
	}

    public static int incrementNmRaqs(Context ctx) {

	    int pv = ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getInt("NmRaqsfps", 0) ;
	    // Pre-increment makes the stored and returned values the new count, e.g. 0 becomes 1; the
	    // int boxes to Integer, so putPref uses putInt.
	    AppPrefs.putPref("NmRaqsfps", ++pv, ctx, false);
	    return pv ;
	}

	public static long incrementNmRrnoers(Context ctx) {

	    long pv = ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getLong("NmRrnoers", 0) ;
	    // The long boxes to Long, so putPref uses putLong and the getLong read above matches the
	    // stored type.
	    AppPrefs.putPref("NmRrnoers", ++pv, ctx, false);
	    return pv ;
	}

	public static boolean isWpkdtEnabled(Context ctx) {

	    return ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getBoolean("wpkdt", false) ;
	}

    public static boolean isAdvModeOn(Context ctx) {

	    // Unset gives -1, so both this and isAdvModeOff return false until 1 or 0 is stored.
	    return (ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getInt("pref_AdvMode", -1) == 1) ;
	}

	public static boolean isAdvModeOff(Context ctx) {

	    return (ctx.getSharedPreferences("com.garnovio.ui_preferences", Context.MODE_PRIVATE).getInt("pref_AdvMode", -1) == 0) ;
	}

}
