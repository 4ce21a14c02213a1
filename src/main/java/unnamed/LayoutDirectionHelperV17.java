package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Forwards straight to Drawable's layout-direction methods, which exist from API level 17.
 */
final class LayoutDirectionHelperV17 extends DrawableTransform {

	@Override
	public final void setLayoutDirection2(Drawable icon, int hebrewLayoutDirection) {		
		icon.setLayoutDirection(hebrewLayoutDirection);
	}

	@Override
	public final int getLayoutDirection(Drawable icon) {		
		return icon.getLayoutDirection();
	}
}
