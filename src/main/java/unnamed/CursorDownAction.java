/*
 * Runs when the table list goes idle after a scroll. It clicks column 1 of the row below the
 * active edit, then restores the list's idle handler.
 */
package unnamed;

import android.widget.LinearLayout;

final class CursorDownAction extends IdleScrollListener {
	CursorDownAction(final DataSetAdapter controller) {
		this.controller = controller;
	}

	@Override
	public final void onScrollIdle() {
		// The row position in the edit's tag minus the first visible position gives its child
		// index: tag 12 with first visible 10 gives child 2, so child 3 is clicked.
		final int viewIndex = (int) (controller.activeEdit.getTag())
				- controller.listView.getFirstVisiblePosition();
		final LinearLayout row = (LinearLayout) controller.listView
				.getChildAt(viewIndex + 1);
		if (row != null) {
			row.getChildAt(1).performClick();
			// If the click switched the active edit through activateEdit, this puts the caret at
			// the start of the new field.
			controller.activeEdit.setSelection(0);
		}
		controller.listView.setSelection((int) (controller.activeEdit.getTag()));
		controller.listView.setOnScrollListener(controller.idleHandler);
	}

	final DataSetAdapter controller;
}
