/*
 * Passes every touch on a row frame to its gesture detector, whose result decides whether the
 * frame's own click and long-click handling still runs.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class RowTouchListener implements View.OnTouchListener {
    final ViewHolder2 holder;
    final GestureDetector detector;

    RowTouchListener(ViewHolder2 holder, GestureDetector detector) {
        this.holder = holder;
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        return this.detector.onTouchEvent(motionEvent);
    }
}
