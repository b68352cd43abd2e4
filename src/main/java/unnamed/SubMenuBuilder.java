/*
 * Submenu that forwards qwerty mode, callback registration, item handling and several queries to
 * the parent menu. It keeps its own header title, icon and view through the inherited header
 * setters. The item that owns it receives icon changes and supplies the id used in this menu's key
 * string. Setters return this so that SubMenu calls can be chained.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.internal.view.menu.MenuBuilder;
import android.support.v7.internal.view.menu.MenuBuilder.Callback;
import android.support.v7.internal.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Submenu that delegates most of its state to the parent menu.
 *
 */
public final class SubMenuBuilder extends MenuBuilder implements SubMenu {
    /**
     * Owning item: icon setters write to it, and the key method reads its id.
     */
    private MenuItemImpl menuItem;
    public MenuBuilder parentMenu;

    public SubMenuBuilder(Context context, MenuBuilder parentMenu, MenuItemImpl item) {
        super(context);
        this.parentMenu = parentMenu;
        this.menuItem = item;
    }


    @Override
    public final void setQwertyMode(boolean isQwerty) {
        parentMenu.setQwertyMode(isQwerty);
    }

    @Override
    public final boolean a_2() {
        return parentMenu.a_2();
    }

    @Override
    public final boolean b_2() {
        return parentMenu.b_2();
    }

    @Override
    public final MenuItem getItem() {
        return menuItem;
    }

    @Override
    public final void a(Callback callback) {
        parentMenu.a(callback);
    }

    @Override
    public final MenuBuilder a_5() {
        return parentMenu;
    }

    @Override
    public final boolean a(MenuBuilder menu, MenuItem item) {
        // This submenu handles the item first, and the parent is asked only when that returns
        // false.
        return super.a(menu, item) || parentMenu.a(menu, item);
    }


    @Override
    public final SubMenu setIcon(Drawable icon) {
        // This changes the owning item's icon, not the header icon that setHeaderIcon sets.
        menuItem.setIcon(icon);
        return this;
    }

    @Override
    public final SubMenu setIcon(int iconRes) {
        menuItem.setIcon(iconRes);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(Drawable icon) {
        super.a(icon);
        return this;
    }

    @Override
    public final SubMenu setHeaderIcon(int iconRes) {
        // The resource is resolved to a drawable and then passed to the same header setter that
        // the Drawable overload uses.
        super.a(mContext.getResources().getDrawable(iconRes));
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(CharSequence title) {
        super.a(title);
        return this;
    }

    @Override
    public final SubMenu setHeaderTitle(int titleRes) {
        // The string resource is resolved and stored through the same header title setter.
        super.a(mContext.getResources().getString(titleRes));
        return this;
    }

    @Override
    public final SubMenu setHeaderView(View view) {
        super.a(null, null, view);
        return this;
    }

    @Override
    public final void clearHeader() {
        // Do nothing.
    }

    @Override
    public final boolean a(MenuItemImpl item) {
        return parentMenu.a(item);
    }

    @Override
    public final boolean b(MenuItemImpl item) {
        return parentMenu.b(item);
    }

    @Override
    public final String a_4() {
        // The result is null when there is no item or its id is 0. Otherwise the id is appended,
        // so an inherited key K with id 7 gives K:7.
        final int itemId = menuItem != null ? menuItem.getItemId() : 0;
        if (itemId == 0) {
            return null;
        }
        return super.a_4() + ":" + itemId;
    }
}
