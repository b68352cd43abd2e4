package de.quariria.gtr.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that doesn't allow any touches to pass to the children
 */
public class NonTouchableFrameLayout extends FrameLayout {

    public NonTouchableFrameLayout (Context context) {
        super(context);
    }

    public NonTouchableFrameLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always intercept events so they don't reach the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Every event stops here and goes to this layout's onTouchEvent, so children never receive
        // touches.
        return true;
    }
}
