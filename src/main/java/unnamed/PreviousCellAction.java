package unnamed;

import android.util.Pair;
import android.widget.LinearLayout;

/**
 * One-shot scroll handler: once scrolling stops, moves to the same column in the previous row if
 * it is on screen, keeping the cursor offset.
 */
final class PreviousCellAction extends IdleScrollListener {
    final StatisticTableAdapter3 owner;

    PreviousCellAction(StatisticTableAdapter3 owner) {
        this.owner = owner;
    }

    /**
     * A focused row at child index 0 has no visible predecessor and keeps focus; the list still
     * scrolls to it and the listener is removed.
     */
    @Override
    public final void onScrollIdle() {
        // calculate currently focused position
        @SuppressWarnings("rawtypes")
		int focusPosition = ((Integer) ((Pair) this.owner.focusedField
                .getTag()).second).intValue();

        // get view at position of selected field
        int positionDiff = focusPosition - this.owner.listView.getFirstVisiblePosition();

        // move to the previous row if it is visible
        if ((positionDiff - 1) >= 0) {

            // save cursor position
            int pos = this.owner.focusedField.getSelectionStart();
            // click the field of the same column in the previous row
            ((LinearLayout) this.owner.listView.getChildAt(positionDiff
                    - 1)).getChildAt(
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
