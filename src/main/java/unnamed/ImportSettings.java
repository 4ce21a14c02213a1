/*
 * Process-wide holder of import view flags, created on the first getInstance call from the app's
 * private prefs, plus static lookups that map a page or view index to string resources.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;

import com.garnovio.R;

public final class ImportSettings {

	public boolean pending;

	public boolean showTemplates;
	public boolean showEvents;
	public boolean showLabels;

	/**
	 * Single shared instance; only the Context of the first getInstance call is used, and later
	 * calls ignore theirs.
	 */
	static ImportSettings inst = null ;

	public static ImportSettings getInstance(Context ctx) {
		if (ImportSettings.inst == null) {
			ImportSettings.inst = new ImportSettings(ctx) ;
		}
		return ImportSettings.inst ;
	}

	private ImportSettings(Context ctx) {
        // Each flag defaults to true when unset; values are read once here, so later pref changes
        // do not reach this instance.
        this.showLabels = AppPrefs.getPrefs(ctx).getBoolean("wlabmIn", true) ;
        this.showEvents = AppPrefs.getPrefs(ctx).getBoolean("wlevsstIn", true) ;
        this.showTemplates = AppPrefs.getPrefs(ctx).getBoolean("wltmpltin", true) ;
        this.pending = false ;

	}

	static int getTitleRes(int pagePosition) {

		int rid ;

		switch (pagePosition) {
		case 0:
			rid = R.string.albumes ;
			break ;
		case 1:
			rid = R.string.eventer ;
			break ;
		case 2:
			rid = R.string.strBCfg ;
			break ;
		// Any index outside 0..2, negatives included, maps to this same fallback string.
		default:
			rid = R.string.inactivo ;
		}

		return rid ;
	}

	static SpannableStringBuilder buildHintText(int pagePosition, Activity act) {

		int rid ;

		switch (pagePosition) {
		case 0:
			rid = R.string.e_wel ;
			break ;
		case 1:
			rid = R.string.e_ev ;
			break ;
		case 2:
			rid = R.string.e_temp ;
			break ;
		// Index 3 and any other index outside 0..2 share this text.
		default:
			rid = R.string.e_sched ;
		}

		// The third argument is the negation of useDefaultDialogTheme, so the help text follows
		// the current dialog theme choice.
		return WallpaperUtils.loadHelpText(act.getApplicationContext(), act.getString(rid), !WallpaperUtils.useDefaultDialogTheme) ;

	}

	static int getAddMenuRes(int view) {

		int rid ;

		switch (view) {
		case 0:
			rid = R.string.menuAdd ;
			break ;
		case 1:
			rid = R.string.strNewEvent ;
			break ;
		case 2:
			rid = R.string.bVerTmp ;
			break ;
		case 3:
			rid = R.string.inactivo ;
			break ;
		// -1 is returned for indexes outside 0..3, so callers must check it before using it as a
		// resource id.
		default:
			rid = -1 ;
		}

		return rid ;
	}

}
