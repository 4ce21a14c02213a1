/*
 * Reads a Drawable's layout direction by reflection, looking the method up again on each call.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

/**
 * Reflective access to Drawable's layout direction, shared by DrawableLayoutDirectionImpl.
 */
final class DrawableReflection {

    static boolean reflectionChecked = false;
    static Method setLayoutDirectionMethod;

    /**
     * The drawable's layout direction, or -1 when it cannot be read.
     */
    static int getLayoutDirectionValue(Drawable drawable) {
        // Any failure ends in the catch and gives -1: a missing method, an exception from the
        // call, or a null drawable.
        try {
            return (Integer) Drawable.class.getMethod("getLayoutDirection").invoke(drawable);
        } catch (Exception e) {
            return -1;
        }
    }
}
