/*
 * Runs when the table list goes idle after a scroll. It moves editing to the visible row above the
 * active one and keeps the caret column where the new text allows. It then scrolls to the active
 * row and hands the scroll listener back to controller.idleHandler, so this action fires once.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

final class CursorLeftAction extends IdleScrollListener {
	CursorLeftAction(final DataSetAdapter statisticTableAdapter) {
		this.controller = statisticTableAdapter;
	}

	@Override
	public final void onScrollIdle() {
		final int offset = (int) (controller.activeEdit.getTag())
				- controller.listView.getFirstVisiblePosition();
		final LinearLayout row = (LinearLayout) controller.listView
				.getChildAt(offset);
		// At child index 0 there is no visible row above, so only the scroll and handler reset
		// run.
		final boolean isNotFirst = offset - 1 >= 0;
		if (isNotFirst) {
			final int cursorPosition = controller.activeEdit
					.getSelectionStart();
			final LinearLayout previousRow = (LinearLayout) controller.listView
					.getChildAt(offset - 1);
			// In rows with more than two children, the parent's tag picks the column: 0 means
			// child 1, and anything else means child 2.
			if (row != null && row.getChildCount() > 2) {
				if ((int) ((View) controller.activeEdit.getParent()).getTag() == 0) {
					previousRow.getChildAt(1).performClick();
				} else {
					previousRow.getChildAt(2).performClick();
				}
			} else {
				previousRow.getChildAt(1).performClick();
			}
			// The caret is clamped to the new field's length: caret 5 with text "12" gives 2.
			controller.activeEdit.setSelection(Math.min(cursorPosition,
					controller.activeEdit.length()));
		}
		controller.listView.setSelection((int) (controller.activeEdit.getTag()));
		controller.listView.setOnScrollListener(controller.idleHandler);
	}

	final DataSetAdapter controller;
}
