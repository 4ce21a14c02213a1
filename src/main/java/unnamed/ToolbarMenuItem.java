/*
 * Implements MenuItem purely in memory: setters store values in fields and return this for
 * chaining, and getters return them. Everything about submenus, action views and action providers
 * is ignored or reports none. The id is always android.R.id.home, so whoever receives the item
 * treats a tap as the home item. No menu owns it, so group, order and menu info are fixed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A stand-alone menu item with a title, handed to the window callback when the toolbar is tapped.
 */
final class ToolbarMenuItem implements MenuItem {

    /**
     * Used only to resolve title and icon resource ids.
     */
    private final Context context;
    private CharSequence title;
    /**
     * Null until set; getTitleCondensed then falls back to the full title.
     */
    private CharSequence titleCondensed;
    private Drawable icon;
    private Intent intent;
    /**
     * Both shortcuts stay the char value 0 until set.
     */
    private char numericShortcut;
    private char alphabeticShortcut;
    /**
     * Items start visible and enabled, but neither checkable nor checked.
     */
    private boolean checkable, checked, visible = true, enabled = true;
    private OnMenuItemClickListener clickListener;

    ToolbarMenuItem(Context context, CharSequence title) {
        this.context = context;
        this.title = title;
    }

    /**
     * Fixed whatever the title, so a receiver cannot tell two of these items apart by id.
     */
    @Override public int getItemId() { return android.R.id.home; }
    @Override public int getGroupId() { return 0; }
    @Override public int getOrder() { return 0; }
    @Override public MenuItem setTitle(CharSequence t) { title = t; return this; }
    /**
     * Resolves the resource once, when called, and stores the resulting text.
     */
    @Override public MenuItem setTitle(int t) { title = context.getText(t); return this; }
    @Override public CharSequence getTitle() { return title; }
    @Override public MenuItem setTitleCondensed(CharSequence t) { titleCondensed = t; return this; }
    /**
     * Example: with title "Albums" and no condensed title set, this returns "Albums".
     */
    @Override public CharSequence getTitleCondensed() { return titleCondensed != null ? titleCondensed : title; }
    @Override public MenuItem setIcon(Drawable d) { icon = d; return this; }
    /**
     * Uses Context.getDrawable(int), which the platform provides from API level 21.
     */
    @Override public MenuItem setIcon(int id) { icon = context.getDrawable(id); return this; }
    @Override public Drawable getIcon() { return icon; }
    @Override public MenuItem setIntent(Intent i) { intent = i; return this; }
    @Override public Intent getIntent() { return intent; }
    @Override public MenuItem setShortcut(char n, char a) { numericShortcut = n; alphabeticShortcut = a; return this; }
    @Override public MenuItem setNumericShortcut(char n) { numericShortcut = n; return this; }
    @Override public char getNumericShortcut() { return numericShortcut; }
    @Override public MenuItem setAlphabeticShortcut(char a) { alphabeticShortcut = a; return this; }
    @Override public char getAlphabeticShortcut() { return alphabeticShortcut; }
    @Override public MenuItem setCheckable(boolean b) { checkable = b; return this; }
    @Override public boolean isCheckable() { return checkable; }
    @Override public MenuItem setChecked(boolean b) { checked = b; return this; }
    @Override public boolean isChecked() { return checked; }
    @Override public MenuItem setVisible(boolean b) { visible = b; return this; }
    @Override public boolean isVisible() { return visible; }
    @Override public MenuItem setEnabled(boolean b) { enabled = b; return this; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public boolean hasSubMenu() { return false; }
    @Override public SubMenu getSubMenu() { return null; }
    @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener l) { clickListener = l; return this; }
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
    /**
     * Show-as-action and action-view settings are accepted and dropped; the getters below report
     * no view or provider, and expansion always returns false.
     */
    @Override public void setShowAsAction(int actionEnum) { }
    @Override public MenuItem setShowAsActionFlags(int actionEnum) { return this; }
    @Override public MenuItem setActionView(View view) { return this; }
    @Override public MenuItem setActionView(int resId) { return this; }
    @Override public View getActionView() { return null; }
    @Override public MenuItem setActionProvider(ActionProvider p) { return this; }
    @Override public ActionProvider getActionProvider() { return null; }
    @Override public boolean expandActionView() { return false; }
    @Override public boolean collapseActionView() { return false; }
    @Override public boolean isActionViewExpanded() { return false; }
    @Override public MenuItem setOnActionExpandListener(OnActionExpandListener l) { return this; }
}
