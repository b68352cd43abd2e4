package unnamed;

import android.util.Pair;
import android.widget.LinearLayout;

/**
 * One-shot scroll handler: once scrolling stops, moves to the same column in the next row if that
 * row is laid out, keeping the cursor offset.
 */
final class NextCellAction extends IdleScrollListener {
    final StatisticTableAdapter3 owner;

    NextCellAction(StatisticTableAdapter3 owner) {
        this.owner = owner;
    }

    /**
     * The saved offset is clamped to the new field, e.g. offset 5 in a 3-character field becomes
     * 3. The list scrolls and the listener is removed in every case.
     */
    @Override
    public final void onScrollIdle() {
        // calculate currently focused position
        @SuppressWarnings("rawtypes")
		int focusPosition = ((Integer) ((Pair) this.owner.focusedField
                .getTag()).second).intValue();

        // get view at position of selected field
        int positionDiff = focusPosition - this.owner.listView.getFirstVisiblePosition();

        // move to the next row if it is visible
        if ((positionDiff + 1) < this.owner.listView.getChildCount()) {

            // save cursor position
            int pos = this.owner.focusedField.getSelectionStart();
            // click the field of the same column in the next row
            ((LinearLayout) this.owner.listView.getChildAt(positionDiff
                    + 1)).getChildAt(
                    this.owner.getFocusedColumn())
                    .performClick();

            // set new cursor position
            this.owner.focusedField
                    .setSelection(Math.min(pos, this.owner.focusedField
                            .length()));

        }
        // scroll to the row of the focused field
        this.owner.listView.setSelection(((Integer) ((Pair<?, ?>) this.owner.focusedField
                .getTag()).second).intValue());
        // remove listener after execution
        this.owner.listView.setOnScrollListener(null);
    }
}
