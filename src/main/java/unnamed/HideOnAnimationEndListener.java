/*
 * Animation listener that makes the viewer's info button invisible, reached through the
 * PanelToggleListener it holds, once an animation ends; start and repeat events are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener {
	
	final PanelToggleListener holder;

	HideOnAnimationEndListener(PanelToggleListener popEffImgPA) {
		holder = popEffImgPA;
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public final void onAnimationEnd(final Animation animation) {
		holder.viewer.infoButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
