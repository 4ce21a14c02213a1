/*
 * Forwards a click to the window callback as a menu selection, using one ToolbarMenuItem built at
 * construction from the toolbar's context and title.
 */
package unnamed;

import android.view.View;

final class ToolbarOverflowClickListener implements View.OnClickListener {
    final ToolbarWrapper toolbarWrapper;
    final ToolbarMenuItem menuItem;

    ToolbarOverflowClickListener(ToolbarWrapper wrapper) {
        toolbarWrapper = wrapper;
        menuItem = new ToolbarMenuItem(toolbarWrapper.mToolbar.getContext(), toolbarWrapper.mTitle);
    }

    @Override
    public final void onClick(View view) {
        if (toolbarWrapper.mWindowCallback != null && toolbarWrapper.menuEnabled) {
            toolbarWrapper.mWindowCallback.onMenuItemSelected(0, menuItem);
        }
    }
}
