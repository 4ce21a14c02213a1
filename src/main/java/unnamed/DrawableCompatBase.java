/*
 * Queries return fixed defaults and setters are ignored, except the three tint calls, which are
 * handed to TintUtils.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Drawable operations for platforms without the newer Drawable methods: layout direction,
 * mirroring and hotspots do nothing, and tint reaches only TintableWrapper drawables.
 */
class DrawableCompatBase {

    /**
     * Always 0, the value Android uses for left-to-right layout.
     */
    public int getLayoutDirection(Drawable drawable) {
        return 0;
    }

    public void setLayoutDirection(Drawable drawable, int layoutDirection) {
    }

    public void setAutoMirrored(Drawable drawable, boolean mirrored) {
    }

    public boolean isAutoMirrored(Drawable drawable) {
        return false;
    }

    /**
     * Returns the same drawable unwrapped, so later tint calls only take effect if it already is a
     * TintableWrapper.
     */
    public Drawable wrapDrawable(Drawable drawable) {
        return drawable;
    }

    public void setHotspot(Drawable drawable, float x, float y) {
    }

    public void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
    }

    public void setTint(Drawable drawable, int tint) {
        TintUtils.setTint(drawable, tint);
    }

    public void setTintList(Drawable drawable, ColorStateList tint) {
        TintUtils.setTintList(drawable, tint);
    }

    public void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        TintUtils.setTintMode(drawable, mode);
    }
}
