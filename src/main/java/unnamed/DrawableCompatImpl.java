/*
 * Routes drawable hotspot and tint calls straight to the Drawable API, except that tint calls on a
 * WrappedDrawable2 go to TintUtils instead. wrapDrawable decides which drawables get that wrapper:
 * only GradientDrawable and DrawableContainer instances are wrapped, so for drawables wrapped here
 * the tint methods take the TintUtils path.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;

class DrawableCompatImpl extends DrawableCompatApi17Impl
{

    DrawableCompatImpl()
    {
    }

    @Override
    public final void setHotspot( Drawable drawable, float x, float y )
    {
        drawable.setHotspot( x, y );
    }

    @Override
    public final void setHotspotBounds( Drawable drawable, int left, int top, int right, int bottom )
    {
        drawable.setHotspotBounds( left, top, right, bottom );
    }

    @Override
    public final void setTint( Drawable drawable, int tint )
    {
        // A WrappedDrawable2 is handed to TintUtils rather than to its own setTint; every other
        // drawable tints itself. The two tint methods below use the same split.
        if ( drawable instanceof WrappedDrawable2 )
        {
            TintUtils.setTint( drawable, tint );
            return;
        } else
        {
            drawable.setTint( tint );
            return;
        }
    }

    @Override
    public final void setTintList( Drawable drawable, ColorStateList tint )
    {
        if ( drawable instanceof WrappedDrawable2 )
        {
            TintUtils.setTintList( drawable, tint );
            return;
        } else
        {
            drawable.setTintList( tint );
            return;
        }
    }

    @Override
    public final void setTintMode( Drawable drawable, PorterDuff.Mode mode )
    {
        if ( drawable instanceof WrappedDrawable2 )
        {
            TintUtils.setTintMode( drawable, mode );
            return;
        } else
        {
            drawable.setTintMode( mode );
            return;
        }
    }

    @Override
    public Drawable wrapDrawable( Drawable drawable )
    {
        // Any other drawable is returned unchanged, so callers must keep the returned object,
        // which may be a new wrapper or the same instance.
        if ( drawable instanceof GradientDrawable || drawable instanceof DrawableContainer )
        {
            return new WrappedDrawable2( drawable );
        } else
        {
            return drawable;
        }
    }
}
