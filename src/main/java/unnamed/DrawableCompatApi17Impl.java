/*
 * Drawable compatibility layer for API 17 that forwards auto-mirroring to the platform Drawable
 * methods and wraps a drawable in WrappedDrawable only if it is not already one, so wrappers never
 * nest.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class DrawableCompatApi17Impl extends DrawableLayoutDirectionImpl {

	@Override
	public final void setAutoMirrored(Drawable drawable, boolean mirrored) {
		drawable.setAutoMirrored(mirrored);
	}

	@Override
	public final boolean isAutoMirrored(Drawable drawable) {
		return drawable.isAutoMirrored();
	}
	
	@Override
	public Drawable wrapDrawable(Drawable drawable) {
		return !(drawable instanceof WrappedDrawable)
				? new WrappedDrawable(drawable)
				: drawable;
	}
}
