/*
 * Static helpers that rely on Honeycomb-level APIs: one sets or hides an activity's action bar
 * title, and the other writes computed group schedules back to SQLite. Loading the class throws a
 * RuntimeException when android.app.ActionBar is absent, so a caller can catch that to test for
 * support before using either helper.
 */
package unnamed;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.provider.BaseColumns;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import java.util.ArrayList;

public final class ActivityHelpers  {
	static {
		try {
			Class.forName("android.app.ActionBar");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	// Forces the class to load, which runs the API check above.
	public static void ensureLoaded() {
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setActionBarTitle(FragmentActivity activity,
			String title, boolean hidePlusHome, boolean forceTitle) {
		try {
				if (title != null) {
					// Window features must be requested before content is added, so a call with
					// forceTitle belongs before setContentView; the title and up button are set
					// either way.
					if (forceTitle)
						activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);
					activity.getActionBar().setTitle(title);
					activity.getActionBar().setDisplayHomeAsUpEnabled(
							!hidePlusHome);
				} else
					if (forceTitle)
						activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void saveWallpaperRecords(
			ArrayList<ImageGroup> arrayList) {
		SQLiteDatabase d = GroupStore.getDatabase();
		try {
			final StringBuilder sb = new StringBuilder();
			sb
			.append("UPDATE ")
			.append("tgp")
			.append(" SET ")
			.append("gpSt").append(" =?,")
			.append("gpFh").append("=? WHERE ")
			.append(BaseColumns._ID).append(" = ?");
		// Both UPDATE loops run in one transaction: if any step throws, setTransactionSuccessful
		// is skipped and endTransaction rolls every row back.
		d.beginTransaction();
		final SQLiteStatement stS = d.compileStatement(sb.toString());
		for (ImageGroup wpg:arrayList) {
			// Recomputes start and finish on the group object before they are bound; each pass
			// rebinds all three parameters, so no value carries over from the previous group.
			ScheduleCalculator.computeNextTrigger(wpg, -1L);
			stS.bindLong(3, wpg.idGroup);
			stS.bindLong(1, wpg.start);
			stS.bindLong(2, wpg.finish);
			stS.executeUpdateDelete();
			}
		stS.close();
		sb.setLength(0);
		sb
		.append("UPDATE ")
		.append("ttks")
		.append(" SET ")
		.append("yrFm").append("=? WHERE ")
		.append(BaseColumns._ID).append(" = ?");
		final SQLiteStatement stS2 = d.compileStatement(sb.toString());
		for (ImageGroup wpg:arrayList) {
			if (!wpg.isTypeZero() && wpg.schedule != null) {
				stS2.bindLong(1, wpg.schedule.startMinute);
				stS2.bindLong(2, wpg.schedule.id);
				stS2.executeUpdateDelete();
			}
		}
		stS2.close();
		
		d.setTransactionSuccessful();
		} finally {
			if (d!=null)
				d.endTransaction();
		}
		}

}
