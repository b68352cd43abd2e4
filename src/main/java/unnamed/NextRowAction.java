package unnamed;

import android.util.Pair;
import android.widget.LinearLayout;

/**
 * One-shot scroll handler: once scrolling stops, focuses the first cell of the next row, then
 * removes itself.
 */
final class NextRowAction extends IdleScrollListener {
    final StatisticTableAdapter3 owner;

    NextRowAction(StatisticTableAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollIdle() {
        // The tag's second element is the list position; e.g. position 12 with first visible 10
        // gives child 2, so the next row is child 3.
        int focusPosition = ((Integer) ((Pair<?, ?>) this.owner.focusedField
                .getTag()).second).intValue();
        // get view at position
        int positionDiff = focusPosition - this.owner.listView.getFirstVisiblePosition();
        // now get row + 1
        LinearLayout viewAtDown = (LinearLayout) this.owner.listView
                .getChildAt(positionDiff + 1);

        // if view available, move
        if (viewAtDown != null) {
            // click on the first field of the next row
            viewAtDown.getChildAt(0).performClick();

            // set selection of view to first index
            this.owner.focusedField.setSelection(0);
        }
        // scroll to the row of the focused field
        this.owner.listView.setSelection(((Integer) ((Pair<?, ?>) this.owner.focusedField
                .getTag()).second).intValue());
        // remove listener
        this.owner.listView.setOnScrollListener(null);
    }
}
