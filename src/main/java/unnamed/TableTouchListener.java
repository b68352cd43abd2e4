/*
 * Forwards touches on a table cell to the owner's change listener, passing the cell's column.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class TableTouchListener implements View.OnTouchListener {
    final StatisticTableAdapter3 owner;
    final int row;
    final int column;

    TableTouchListener(StatisticTableAdapter3 owner, int row, int column) {
        this.owner = owner;
        this.row = row;
        this.column = column;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The stored row is not passed on; only the event and the column are forwarded.
        if (this.owner.changeListener != null) {
            return this.owner.changeListener.dispatchTouch(event, this.column);
        }
        // With no change listener set, it returns false, so the touch is not consumed.
        return false;
    }
}
