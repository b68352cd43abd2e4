/*
 * Turns a raw touch on an enabled function row into either a long click or a plain click on the
 * row's expression view, decided when the finger lifts.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class ConditionalTouchListener implements View.OnTouchListener {
    final FunctionListAdapter2 owner;
    final boolean enabled;
    final FunctionViewHolder holder;
    
    ConditionalTouchListener(FunctionListAdapter2 owner, boolean enabled, FunctionViewHolder holder) {
        super();
        this.owner = owner;
        this.enabled = enabled;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (enabled) {
            // Press length is eventTime minus downTime. If the timeout were 500 ms, a release
            // after 600 ms would count as a long click and one after 200 ms as a plain click.
            if (event.getAction() == MotionEvent.ACTION_UP && (event.getEventTime() - event.getDownTime() > ViewConfiguration
                    .getLongPressTimeout())) {
                String tag = FunctionListAdapter2.TAG;
                new StringBuilder("downtime: ").append(event.getEventTime() - event.getDownTime()).append(" longPress")
                        .append(ViewConfiguration.getLongPressTimeout());
                // Routes through the expression view, so its long-click listener decides what
                // happens.
                holder.expressionView.performLongClick();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                holder.expressionView.performClick();
            }
        }
        // Returns true for every event, disabled rows included, so the touch is always consumed
        // here and the view's own click handling does not fire as well.
        return true;
    }
}
