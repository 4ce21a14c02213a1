/*
 * Reads and sets a Drawable's layout direction through DrawableReflection. The setter looks up
 * Drawable.setLayoutDirection(int) by reflection once, keeps the result in shared static fields
 * and invokes it. After a failed call the method is dropped, so later calls do nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Log;

class DrawableLayoutDirectionImpl extends DrawableCompatBase {

    @Override
    public int getLayoutDirection(Drawable drawable) {
        int result = DrawableReflection.getLayoutDirectionValue(drawable);
        // A negative value from the helper is reported as 0.
        return result < 0 ? 0 : result;
    }

    @Override
    public void setLayoutDirection(Drawable drawable, int layoutDirection) {
        // The lookup runs only once. reflectionChecked is set even when the lookup fails, so a
        // missing method is not searched for again.
        if (!DrawableReflection.reflectionChecked) {
            try {
                DrawableReflection.setLayoutDirectionMethod = Drawable.class.getDeclaredMethod("setLayoutDirection", new Class[]{Integer.TYPE});
                // setAccessible lets the method be invoked even if it is not public.
                DrawableReflection.setLayoutDirectionMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("DrawableCompatJellybeanMr1", "Failed to retrieve setLayoutDirection(int) method", e);
            }
            DrawableReflection.reflectionChecked = true;
        }
        if (DrawableReflection.setLayoutDirectionMethod != null) {
            try {
                DrawableReflection.setLayoutDirectionMethod.invoke(drawable, new Object[]{Integer.valueOf(layoutDirection)});
            } catch (Exception e2) {
                Log.i("DrawableCompatJellybeanMr1", "Failed to invoke setLayoutDirection(int) via reflection", e2);
                // Clearing the method after a failed invoke keeps later calls from trying again.
                DrawableReflection.setLayoutDirectionMethod = null;
            }
        }
    }
}
