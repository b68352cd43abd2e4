/*
 * Runs when the table list goes idle after a scroll. It moves editing to column 2 of the row
 * above, puts the caret at the end, then restores controller.idleHandler.
 */
package unnamed;

import android.widget.LinearLayout;

final class CursorUpAction extends IdleScrollListener {
	CursorUpAction(final DataSetAdapter statisticTableAdapter) {
		this.controller = statisticTableAdapter;
	}

	@Override
	public final void onScrollIdle() {
		final int firstVisiblePosition = (int) (controller.activeEdit.getTag())
				- controller.listView.getFirstVisiblePosition();
		final LinearLayout oldRow = (LinearLayout) controller.listView
				.getChildAt(firstVisiblePosition - 1);
		// For the first visible child, index -1 makes getChildAt return null, so nothing is
		// clicked and only the scroll and reset happen.
		if (oldRow != null) {
			oldRow.getChildAt(2).performClick();
			controller.activeEdit.setSelection(controller.activeEdit.length());
		}
		controller.listView.setSelection((int) (controller.activeEdit.getTag()));
		controller.listView.setOnScrollListener(controller.idleHandler);
	}

	final DataSetAdapter controller;
}
