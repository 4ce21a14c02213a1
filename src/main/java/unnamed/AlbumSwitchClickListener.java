/*
 * Click handler that asks the album to change to its current group unless a wallpaper switch is
 * already running.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.garnovio.R;
import com.garnovio.ui.ActividadComun;
import com.garnovio.ui.Album;

public final class AlbumSwitchClickListener implements View.OnClickListener {
    final Album album;

    public AlbumSwitchClickListener(Album al) {
        this.album = al;
    }

    @Override
    public final void onClick(View v) {
        // SwitchWallpaperTask raises both the cbdodWSn preference and the static isSkipping flag
        // while it runs, so a tap during a switch, or with Wsv enabled, only shows the changing
        // toast.
        if (AppPrefs.getPrefs(this.album.getApplicationContext()).getBoolean("cbdodWSn", false) || AppPrefs.isWsvEnabled(this.album.getApplicationContext()) || ActividadComun.isSkipping) {
            Toast.makeText(this.album.getApplicationContext(), R.string.cambiando, Toast.LENGTH_LONG).show();
        } else {
            this.album.changeGroup(this.album.currentGroup);
        }
    }
}
