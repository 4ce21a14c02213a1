/*
 * Runnable that puts the handler's current activity into the changing state: it hides the
 * thumbnail, shows the progress view, sets the changing text and clears the time.
 */
package unnamed;

import android.view.View;

import com.garnovio.R;

final class ResetViewsRunnable implements Runnable {
    final UiHandler handler;

    ResetViewsRunnable(UiHandler uiHandler) {
        this.handler = uiHandler;
    }

    @Override
    public final void run() {
        // Nothing happens if UiHandler has already cleared currentActivity, which it does once
        // refCount drops to zero. Each view is also null-checked on its own.
        if (this.handler.currentActivity != null) {
            if (this.handler.currentActivity.signalImage != null) {
                this.handler.currentActivity.signalImage.setVisibility(View.INVISIBLE);
            }
            if (this.handler.currentActivity.signalProgress != null) {
                this.handler.currentActivity.signalProgress.setVisibility(View.VISIBLE);
                this.handler.currentActivity.signalProgress.refreshDrawableState();
            }
            if (this.handler.currentActivity.dateText != null) {
                this.handler.currentActivity.dateText.setText(R.string.cambiando);
            }
            if (this.handler.currentActivity.timeText != null) {
                this.handler.currentActivity.timeText.setText("");
            }
        }
    }
}
