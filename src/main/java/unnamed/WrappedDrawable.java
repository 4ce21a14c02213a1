/*
 * Forwards drawing, bounds, alpha, colour filter, opacity and intrinsic size to the wrapped
 * drawable. The field stays package-visible so that WrappedDrawable2 can swap it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that draws the one it wraps.
 */
class WrappedDrawable extends Drawable {

    Drawable wrapped;

    WrappedDrawable(Drawable drawable) {
        this.wrapped = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Pushing the new bounds down makes the wrapped drawable draw in the same rectangle as
        // this one; without it, the wrapped drawable would keep its own bounds.
        wrapped.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrapped.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }
}
