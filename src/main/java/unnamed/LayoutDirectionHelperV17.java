/*
 * Implements DrawableTransform by passing layout-direction get and set straight to the Drawable's
 * own methods.
 */
package unnamed;

import android.graphics.drawable.Drawable;

final class LayoutDirectionHelperV17 extends DrawableTransform {

	@Override
	public final void setLayoutDirection(Drawable icon, int layoutDirection) {		
		icon.setLayoutDirection(layoutDirection);
	}

	@Override
	public final int getLayoutDirection(Drawable icon) {		
		return icon.getLayoutDirection();
	}
}
