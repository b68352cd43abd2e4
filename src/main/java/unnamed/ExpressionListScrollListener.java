/*
 * Hides the parameter info popup of the list's current expression view while the list scrolls, and
 * shows it again when scrolling stops. The popupSuppressed flag is set to match each change.
 * Nothing happens while the list has no expression view.
 */
package unnamed;

import android.widget.AbsListView;

import de.quariria.gtr.view.template.ExpressionListView;
import de.quariria.gtr.view.template.ExpressionView;

public final class ExpressionListScrollListener implements AbsListView.OnScrollListener {
	final ExpressionListView list;

	public ExpressionListScrollListener(final ExpressionListView view) {
		list = view;
	}

	@Override
	public final void onScroll(final AbsListView view1, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// Do nothing
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view2, final int scrollState) {
		if (ExpressionListView.getExpressionView(list) != null) {
			// Every state other than idle, such as touch scrolling or a fling, counts as
			// scrolling.
			if (scrollState == SCROLL_STATE_IDLE) {
				final ExpressionView expressionView = ExpressionListView.getExpressionView(list);
				expressionView.popupSuppressed = false;
				expressionView.showParameterInfo(expressionView.editorHost);
			}
			else {
				final ExpressionView expressionView = ExpressionListView.getExpressionView(list);
				expressionView.popupSuppressed = true;
				expressionView.dismissParameterInfo();
			}
		}
	}
}
