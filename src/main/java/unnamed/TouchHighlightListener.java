/*
 * Shows the b_selected drawable while a view is pressed, then restores the view's earlier
 * background when the touch ends or is cancelled.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.garnovio.R;

final class TouchHighlightListener implements View.OnTouchListener {
	
	/**
	 * Holds the background replaced on ACTION_DOWN until UP or CANCEL restores it; the field is
	 * shared by every view this listener is attached to.
	 */
	Drawable savedBackground = null;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember the original background
                savedBackground = v.getBackground();
                v.setBackgroundResource(R.drawable.b_selected);
                v.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Restore original drawable
                WallpaperUtils.setBackgroundKeepPadding(v, savedBackground);
                savedBackground = null;
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

}
