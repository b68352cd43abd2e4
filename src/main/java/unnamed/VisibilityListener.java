/*
 * Acts only when the toggle reports hidden: the view is set GONE, taking no layout space, and the
 * fragment's add item is hidden and its cancel item shown.
 */
package unnamed;

import android.view.View;

final class VisibilityListener implements ToggleListener2 {
    final GraphFragment parent;

    final View view;

    VisibilityListener(GraphFragment parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void onToggle(boolean isShown) {
        if (!isShown) {
            view.setVisibility(View.GONE);
            parent.addMenuItem.setVisible(false);
            parent.cancelMenuItem.setVisible(true);
        }
    }
}
