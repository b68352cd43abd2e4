/*
 * Refuses every action mode: onCreateActionMode returns false, which aborts the mode before any
 * contextual bar appears, and the other callbacks do nothing.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

final class NoOpActionModeCallback implements ActionMode.Callback {
    final FunctionEditFragment owner;

    NoOpActionModeCallback(FunctionEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(android.view.ActionMode mode) {
    }

    @Override
    public final boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
        // Returning false here cancels the action mode at its start.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
        return false;
    }
}
