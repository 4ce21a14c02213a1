/*
 * Adds TintableWrapper access to the wrapped drawable and sends tint, tint list and tint mode
 * straight to it, using the Drawable tint methods of API 21.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * A wrapping Drawable whose tint is passed on to the wrapped one.
 */
final class WrappedDrawable2 extends WrappedDrawable implements TintableWrapper {

    WrappedDrawable2(Drawable drawable) {
        super(drawable);
    }

    @Override
    public Drawable getDrawable() {
        return wrapped;
    }

    @Override
    public void setDrawable(Drawable d) {
        this.wrapped = d;
        // Asks for a redraw so the replacement shows at once; the new drawable gets no bounds
        // here, only at the next bounds change.
        invalidateSelf();
    }

    @Override
    public void setTint(int col) {
        wrapped.setTint(col);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        wrapped.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        wrapped.setTintMode(mode);
    }
}
