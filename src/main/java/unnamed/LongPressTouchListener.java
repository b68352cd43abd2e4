/*
 * Applies the same press-length rule as ConditionalTouchListener to a point-list row's label view,
 * without an enabled check. On release, a press held longer than the system long-press timeout
 * triggers performLongClick, and a shorter one triggers performClick.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class LongPressTouchListener implements View.OnTouchListener {
    final FunctionListAdapter2 owner;
    final PointListViewHolder holder;

    LongPressTouchListener(FunctionListAdapter2 owner, PointListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Press length is eventTime minus downTime, compared with the system long-press timeout.
        if (event.getAction() == MotionEvent.ACTION_UP && (event.getEventTime() - event.getDownTime() > ViewConfiguration
                .getLongPressTimeout())) {
            String tag = FunctionListAdapter2.TAG;
            new StringBuilder("downtime: ").append(event.getEventTime() - event.getDownTime()).append(" longPress")
                    .append(ViewConfiguration.getLongPressTimeout());
            holder.labelView.performLongClick();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            holder.labelView.performClick();
        }
        // Consumes every touch event; only ACTION_UP leads to a click, and down and move events
        // are swallowed.
        return true;
    }
}
