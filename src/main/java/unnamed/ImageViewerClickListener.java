/*
 * Click handler that hides the given layout and shows the viewer's info button in its place; the
 * clicked view itself is not used.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import com.garnovio.ui.VisorImagenes;

public final class ImageViewerClickListener implements View.OnClickListener {
	final VisorImagenes viewer;
	final LinearLayout layout;
	
	public ImageViewerClickListener(final VisorImagenes vi,
			  final LinearLayout popEmbImg) {
		viewer = vi;
		layout = popEmbImg;
	}
	@SuppressWarnings("synthetic-access")
	@Override
	public final void onClick(final View v) {
		layout.setVisibility(View.INVISIBLE);
		viewer.infoButton.setVisibility(View.VISIBLE);
	}
}
