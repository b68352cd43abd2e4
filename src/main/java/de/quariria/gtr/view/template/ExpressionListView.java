/*
 * A ListView that keeps the expression view found in its footer and decides once per touch gesture
 * whether to take the touch over. Each move adds to the finger's path length. Once the base list
 * wants to intercept and either total passes the touch slop, the direction is fixed for the rest
 * of the gesture, and only vertical gestures are intercepted.
 */
package de.quariria.gtr.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import de.quariria.gtr.R;

import unnamed.ExpressionListScrollListener;

public class ExpressionListView extends ListView {
    private ExpressionView footerExpressionView;

    private final int GESTURE_HORIZONTAL = 1;
    private final int GESTURE_VERTICAL = 0;
    private final int mTouchSlop;
    private float totalDeltaX;
    private float totalDeltaY;

    /// Memorizes the last touch xy position
    private float lastTouchX;
    private float lastTouchY;

    /// Memorizes the gesture direction for the current session. {-1: unknown, 1: horizontal, 0: vertical}
    private int scrollDirection;

    /**
     * Returns null if no added footer held an expression view.
     */
    public static ExpressionView getExpressionView(ExpressionListView elv) {
        return elv.footerExpressionView;
    }

    public ExpressionListView(Context context) {
        this(context, null);
    }

    public ExpressionListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setOnScrollListener(new ExpressionListScrollListener(this));
    }

    @Override
    public void addFooterView(View footer) {
        super.addFooterView(footer);

        // Only footers with an expression child replace the stored view, and a later footer of
        // that kind wins.
        ExpressionView exView = (ExpressionView) footer.findViewById(R.id.expression);
        if (exView != null) {
            footerExpressionView = exView;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
        Reset touch path on DOWN, increase measured path on every MOVE, intercept only once the
        gesture is clearly vertical
        */
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = 0.f;
                totalDeltaY = 0.f;

                lastTouchX = ev.getX();
                lastTouchY = ev.getY();

                // Reset gesture direction
                scrollDirection = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                final float xPos = ev.getX();
                final float yPos = ev.getY();

                // Absolute steps are summed, so a back-and-forth wiggle adds to the path instead
                // of cancelling out.
                totalDeltaX += Math.abs(xPos - lastTouchX);
                totalDeltaY += Math.abs(yPos - lastTouchY);

                // Update event position
                lastTouchX = xPos;
                lastTouchY = yPos;
                break;
            default:
                break;
        }

        final boolean callSuper = super.onInterceptTouchEvent(ev);
        if (callSuper) {
            // With a slop of 16, totals of X 20 and Y 10 fix the gesture as horizontal, so every
            // later event of it returns false; equal totals also count as horizontal.
            if ((totalDeltaY > mTouchSlop || totalDeltaX > mTouchSlop) && scrollDirection == -1) {
                // Compare both deltas to decide for one gesture direction
                scrollDirection = (Math.abs(totalDeltaY) > Math.abs(totalDeltaX)) ? GESTURE_VERTICAL : GESTURE_HORIZONTAL;
            }

            return scrollDirection == GESTURE_VERTICAL;
        }

        return false;
    }
}
