/*
 * A ListView that takes over the touch stream from its children whenever touchLocked is true.
 */
package de.quariria.gtr.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SynchronizedListview extends ListView {
	boolean touchLocked = false;

	public SynchronizedListview(Context context) {
		super(context);
	}

	public SynchronizedListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SynchronizedListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true makes the list keep later events itself.
		return touchLocked;
	}
}
