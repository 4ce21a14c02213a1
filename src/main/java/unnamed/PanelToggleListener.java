/*
 * Shows the viewer's control panel with an entry animation. The animation is set as the panel's
 * layout animation, and a HideOnAnimationEndListener is given to it. Then the panel is made
 * visible.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import com.garnovio.R;
import com.garnovio.ui.VisorImagenes;

public final class PanelToggleListener implements View.OnClickListener {

	public PanelToggleListener(VisorImagenes viewer, LinearLayout layoutPanelControles) {
		this.viewer = viewer;
		this.panel = layoutPanelControles;
	}
	
	final LinearLayout panel;
	final VisorImagenes viewer;

	public final void onClick(View v) {
		Context con = viewer.getApplicationContext();
		Animation translate = AnimationUtils.loadAnimation(con, R.anim.panel_abajo_izda);
		LayoutAnimationController controller = new LayoutAnimationController(translate);
		// The controller applies the loaded translate animation to the panel's children when the
		// panel lays them out.
		this.panel.setLayoutAnimation(controller);
		translate.setAnimationListener(new HideOnAnimationEndListener(this));
		this.panel.setVisibility(View.VISIBLE);
	}

}
