package unnamed;

import android.util.Pair;
import android.widget.LinearLayout;

/**
 * One-shot scroll handler: once scrolling stops, focuses a cell of the previous row with the
 * cursor at its end, then removes itself.
 */
final class PreviousRowAction extends IdleScrollListener {
    final StatisticTableAdapter3 owner;

    PreviousRowAction(StatisticTableAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollIdle() {
        // The clicked child is at index dataSets.size() - 2, e.g. child 2 with four data sets;
        // with no previous child the focus stays put.
        int focusPosition = ((Integer) ((Pair<?, ?>) this.owner.focusedField
                .getTag()).second).intValue();
        // get view at position
        int positionDiff = focusPosition - this.owner.listView.getFirstVisiblePosition();
        // now get row - 1
        LinearLayout viewAtUp = (LinearLayout) this.owner.listView
                .getChildAt(positionDiff - 1);

        // if view available, move
        if (viewAtUp != null) {
            // click on the last data field of the previous row
            viewAtUp.getChildAt(this.owner.dataSets.size() - 2)
                    .performClick();

            // set selection of view to last index
            this.owner.focusedField.setSelection(this.owner.focusedField
                    .length());
        }
        // scroll to the row of the focused field
        this.owner.listView.setSelection(((Integer) ((Pair<?, ?>) this.owner.focusedField
                .getTag()).second).intValue());
        // remove listener
        this.owner.listView.setOnScrollListener(null);
    }
}
