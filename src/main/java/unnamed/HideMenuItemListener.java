/*
 * Hides the input keyboard when the menu item is clicked and returns true to mark the click as
 * handled.
 */
package unnamed;

import android.view.MenuItem;

final class HideMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final GraphFragment parent;

    final InputController editor;

    HideMenuItemListener(GraphFragment parent, InputController editor) {
        this.parent = parent;
        this.editor = editor;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        editor.hide();
        return true;
    }
}
