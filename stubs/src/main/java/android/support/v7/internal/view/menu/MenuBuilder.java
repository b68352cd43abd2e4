// Stand-in for android.support.v7.internal.view.menu.MenuBuilder of appcompat-v7 (not on Maven
// Central as a jar): a plain list-backed android.view.Menu with the obfuscated members that the
// project's SubMenuBuilder overrides and calls (a_2 = isQwertyMode, b_2 = isShortcutsVisible,
// a(Callback) = setCallback, a_5 = getRootMenu, a(MenuBuilder, MenuItem) = dispatchMenuItemSelected,
// a(Drawable)/a(CharSequence)/a(CharSequence, Drawable, View) = header setters, a/b(MenuItemImpl) =
// expand/collapse the item's action view, a_4 = getActionViewStatesKey).
package android.support.v7.internal.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;

public class MenuBuilder implements Menu {

    /** Told when an item of this menu is selected. */
    public interface Callback {
        boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
    }

    protected Context mContext;
    private final ArrayList<MenuItemImpl> items = new ArrayList<MenuItemImpl>();
    private Callback callback;
    private boolean qwertyMode;
    private CharSequence headerTitle;
    private Drawable headerIcon;
    private View headerView;

    public MenuBuilder(Context context) {
        mContext = context;
    }

    public boolean a_2() {
        return qwertyMode;
    }

    public boolean b_2() {
        return mContext.getResources().getConfiguration().keyboard != android.content.res.Configuration.KEYBOARD_NOKEYS;
    }

    public void a(Callback callback) {
        this.callback = callback;
    }

    public MenuBuilder a_5() {
        return this;
    }

    public boolean a(MenuBuilder menu, MenuItem item) {
        return callback != null && callback.onMenuItemSelected(menu, item);
    }

    protected MenuBuilder a(Drawable icon) {
        return a(headerTitle, icon, null);
    }

    protected MenuBuilder a(CharSequence title) {
        return a(title, headerIcon, null);
    }

    protected MenuBuilder a(CharSequence title, Drawable icon, View view) {
        if (view != null) {
            headerView = view;
            headerTitle = null;
            headerIcon = null;
        } else {
            headerView = null;
            headerTitle = title;
            headerIcon = icon;
        }
        return this;
    }

    public boolean a(MenuItemImpl item) {
        return item.expandActionView();
    }

    public boolean b(MenuItemImpl item) {
        return item.collapseActionView();
    }

    public String a_4() {
        return "android:menu:actionviewstates";
    }

    @Override
    public MenuItem add(CharSequence title) {
        return add(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(0, 0, 0, mContext.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = new MenuItemImpl(this, groupId, itemId, order, title);
        int i = 0;
        while (i < items.size() && items.get(i).getOrder() <= order) {
            i++;
        }
        items.add(i, item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return add(groupId, itemId, order, mContext.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(0, 0, 0, title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(0, 0, 0, mContext.getString(titleRes));
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        // Submenus are the project's SubMenuBuilder, which is built over this class, not by it.
        throw new UnsupportedOperationException("addSubMenu");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, mContext.getString(titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        // This throws in the stub, while appcompat's MenuBuilder queries the package manager for
        // activities matching the intent and adds an item for each one.
        throw new UnsupportedOperationException("addIntentOptions");
    }

    @Override
    public void removeItem(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemId() == id) {
                items.remove(i);
                return;
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getGroupId() == groupId) {
                items.remove(i);
            }
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    /**
     * The exclusive argument is ignored here. Appcompat also marks each item of the group as
     * exclusive-checkable, so that checking one item unchecks the others.
     */
    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItemImpl item : items) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        for (MenuItemImpl item : items) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        for (MenuItemImpl item : items) {
            if (item.getItemId() == id) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem found = item.getSubMenu().findItem(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int index) {
        return items.get(index);
    }

    /**
     * This is empty in the stub, whereas appcompat's close tells the menu's presenters and
     * callback that the menu has closed.
     */
    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        MenuItemImpl item = findShortcut(keyCode, event);
        return item != null && performItemAction(item);
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return findShortcut(keyCode, event) != null;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        MenuItem item = findItem(id);
        return item instanceof MenuItemImpl && performItemAction((MenuItemImpl) item);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        qwertyMode = isQwerty;
    }

    private MenuItemImpl findShortcut(int keyCode, KeyEvent event) {
        char c = (char) event.getUnicodeChar();
        for (MenuItemImpl item : items) {
            char shortcut = qwertyMode ? item.getAlphabeticShortcut() : item.getNumericShortcut();
            if (item.isEnabled() && shortcut != 0 && Character.toLowerCase(shortcut) == Character.toLowerCase(c)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Appcompat also lets an item's action provider perform the default action, and it expands a
     * collapsible action view or opens a submenu. Here only the click listener, the menu callback
     * and the intent are tried, in that order.
     */
    private boolean performItemAction(MenuItemImpl item) {
        if (!item.isEnabled()) {
            return false;
        }
        if (item.clickListener != null && item.clickListener.onMenuItemClick(item)) {
            return true;
        }
        if (a(this, item)) {
            return true;
        }
        if (item.getIntent() != null) {
            mContext.startActivity(item.getIntent());
            return true;
        }
        return false;
    }
}
