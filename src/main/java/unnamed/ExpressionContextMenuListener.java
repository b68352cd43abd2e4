/*
 * Empties any context menu being built for the expression view, so the menu ends up with no
 * entries.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

import de.quariria.gtr.view.template.ExpressionView;

public final class ExpressionContextMenuListener implements View.OnCreateContextMenuListener {
	final ExpressionView view;

	public ExpressionContextMenuListener(final ExpressionView view) {
		this.view = view;
	}

	@Override
	public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
		// Clearing also drops items that were added earlier in the chain.
		menu.clear();
	}
}
