/*
 * Action mode callback for an expression view that refuses to open any action mode.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import de.quariria.gtr.view.template.ExpressionView;

public final class ExpressionActionModeCallback implements ActionMode.Callback {
	final ExpressionView view;

	public ExpressionActionModeCallback(final ExpressionView view) {
		this.view = view;
	}

	@Override
	public final boolean onCreateActionMode(final ActionMode actionMode, final Menu menu) {
		// Returning false aborts the creation of the mode, so this view never shows a selection
		// action bar or its menu.
		return false;
	}

	@Override
	public final boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) {
		return false;
	}

	@Override
	public final boolean onActionItemClicked(final ActionMode actionMode, final MenuItem item) {
		return false;
	}

	@Override
	public final void onDestroyActionMode(final ActionMode actionMode) {
		// Do nothing
	}
}
