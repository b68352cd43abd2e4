/*
 * Gesture callbacks for one row frame: a press makes the row's frame the adapter's anchor and its
 * data set the selection, and a scroll over a row whose set has a generator reports the row as
 * touched.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import de.quariria.gtr.model.StatisticDataSet;

final class RowGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ViewHolder2 holder;
    final int position;

    RowGestureListener(ViewHolder2 holder, int position) {
        super();
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final boolean onDown(final MotionEvent event) {
        this.holder.owner.anchorView = this.holder.frame;
        this.holder.owner.selectedDataSet = this.holder.owner.dataSets.get(this.position);
        // Returning false lets the frame's own touch handling also process the press, so its click
        // and long-click listeners still fire.
        return false;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
            final float distanceY) {
        if (this.holder.owner.listener != null && this.holder.owner.selectedDataSet != null &&
                this.holder.owner.selectedDataSet.getGenerator() !=
                        StatisticDataSet.Generator.NONE) {
            this.holder.owner.listener.onRowTouched(this.holder.frame, this.holder.owner.selectedDataSet);
        }

        // Scrolls are consumed whether or not the listener was told.
        return true;
    }
}
