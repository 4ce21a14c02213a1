/*
 * Click handler that disables the viewer's set-wallpaper button before asking the viewer to start
 * setting the wallpaper.
 */
package unnamed;

import android.view.View;

import com.garnovio.ui.VisorImagenes;

public final class ViewerActionClickListener implements View.OnClickListener {
	final VisorImagenes viewer;
	public ViewerActionClickListener(final VisorImagenes vi) {
		viewer = vi;
	}
	@SuppressWarnings("synthetic-access")
	@Override
	public final void onClick(final View v) {
		viewer.setWallButton.setEnabled(false);
		viewer.startSetWallpaper();
	}
}
