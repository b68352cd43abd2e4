/*
 * Runs when the table list goes idle after a scroll. It moves editing to the next visible row, in
 * the same column for wide rows, and keeps the caret clamped to the new text. It then restores
 * controller.idleHandler as the scroll listener, so it runs once.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

final class CursorRightAction extends IdleScrollListener {
	CursorRightAction(final DataSetAdapter controller) {
		this.controller = controller;
	}

	@Override
	public final void onScrollIdle() {
		final int viewIndex = (int) (controller.activeEdit.getTag())
				- controller.listView.getFirstVisiblePosition();
		final LinearLayout row = (LinearLayout) controller.listView
				.getChildAt(viewIndex);
		// With the active row as the last visible child, nothing is clicked.
		boolean nextLineExists = viewIndex + 1 < controller.listView
				.getChildCount();
		if (nextLineExists) {
			final int cursorPosition = controller.activeEdit
					.getSelectionStart();
			final LinearLayout nextLine = (LinearLayout) controller.listView
					.getChildAt(viewIndex + 1);
			// Wider rows take child 2 unless the edit parent's tag is 0, and narrow rows always
			// take child 1.
			if (row != null && row.getChildCount() > 2) {
				final int childCount = (int) ((View) controller.activeEdit
						.getParent()).getTag();
				if (childCount == 0) {
					nextLine.getChildAt(1).performClick();
				} else {
					nextLine.getChildAt(2).performClick();
				}
			} else {
				nextLine.getChildAt(1).performClick();
			}
			// For example, caret 4 with a new text of length 2 lands at 2.
			controller.activeEdit.setSelection(Math.min(cursorPosition,
					controller.activeEdit.length()));
		}
		controller.listView.setSelection((int) (controller.activeEdit.getTag()));
		controller.listView.setOnScrollListener(controller.idleHandler);
	}

	final DataSetAdapter controller;
}
