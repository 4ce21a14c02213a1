/*
 * Plain holder of package-visible fields with no behaviour; menuEnabled starts false.
 */
package unnamed;

import android.view.View;
import android.view.Window;

/**
 * A toolbar view with its title, the window callback that gets its menu and whether the menu is on.
 */
final class ToolbarWrapper {

    View mToolbar;
    CharSequence mTitle;
    Window.Callback mWindowCallback;
    boolean menuEnabled;
}
