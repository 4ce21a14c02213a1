/*
 * DrawableCompatImpl variant whose wrapDrawable returns the given drawable unchanged, with no
 * wrapping.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class DrawableTransform extends DrawableCompatImpl {
   @Override
   public final Drawable wrapDrawable(Drawable drawable) {
      return drawable;
   }
}
