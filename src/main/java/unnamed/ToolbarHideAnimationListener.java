/*
 * Makes the toolbar visible when an animation starts, then applies the target visibility when it
 * ends, unless the animation was canceled.
 */
package unnamed;

import android.view.View;

final class ToolbarHideAnimationListener extends AnimationListenerAdapter {
    final ToolbarWrapper toolbarWrapper;
    final int visibility;
    private boolean canceled = false;

    ToolbarHideAnimationListener(ToolbarWrapper wrapper, int visibility) {
        this.toolbarWrapper = wrapper;
        this.visibility = visibility;
    }

    @Override
    public final void onAnimationStart(View view) {
        toolbarWrapper.mToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(View view) {
        if (!canceled) {
            toolbarWrapper.mToolbar.setVisibility(visibility);
        }
    }

    @Override
    public final void onAnimationCancel(View view) {
        // The flag is never cleared, so one instance serves a single animation run.
        canceled = true;
    }
}
