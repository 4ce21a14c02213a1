/*
 * Contract for an object wrapping a Drawable: reading and replacing that drawable, and setting its
 * tint colour, tint list and PorterDuff mode.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public interface TintableWrapper {
    public abstract Drawable getDrawable();

    public abstract void setDrawable(Drawable d);

    public abstract void setTint(int col);

    public abstract void setTintList(ColorStateList tint);

    public abstract void setTintMode(PorterDuff.Mode mode);
}
