/*
 * Subclasses override only the view callbacks they need, and the rest stay no-ops.
 */
package unnamed;

import android.view.View;

/**
 * Animation listener whose callbacks do nothing until overridden.
 */
abstract class AnimationListenerAdapter {

    public void onAnimationStart(View view) {
    }

    public void onAnimationEnd(View view) {
    }

    public void onAnimationCancel(View view) {
    }
}
