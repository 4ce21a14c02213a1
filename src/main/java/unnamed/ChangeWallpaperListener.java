/*
 * Handles a click that asks to change the wallpaper group. It first checks two preference switches
 * and a global skipping flag. If any of them applies, it only shows the "changing" toast.
 * Otherwise it asks MainpWall for a group and switches to it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ActividadComun;
import com.garnovio.ui.MainpWall;

public final class ChangeWallpaperListener implements View.OnClickListener {

	final MainpWall wall;
	
	public ChangeWallpaperListener (MainpWall w){
		wall = w;
	}

	public final void onClick(View v) {
		Context con=wall.getApplicationContext();
		SharedPreferences prefs=AppPrefs.getPrefs(con);
		ImageGroup group = null;
		// While the "cbdodWSn" preference or the Wsv setting is on, the click shows a toast and
		// does nothing else.
		if (prefs.getBoolean("cbdodWSn", false) || AppPrefs.isWsvEnabled(con)){
			Toast.makeText(con, R.string.cambiando, Toast.LENGTH_LONG).show();
			return;
		}
		if (ActividadComun.isSkipping) {
			Toast.makeText(con, R.string.cambiando, Toast.LENGTH_LONG).show();
		} else {
			// The group returned by getGroup is passed straight to changeGroup without a null
			// check.
			group = wall.getGroup(con);
			wall.changeGroup(group);
    	}
		
	}

}
