/*
 * Turns touch gestures on an expression view into scrolling through the view's scroller, but only
 * while the view's vertical-follow check passes. Touching down stops any running fling. A drag
 * moves the offsets by the finger distance on each axis whose new offset stays inside the scroll
 * range. A long press is forwarded as the view's long click.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import de.quariria.gtr.view.template.ExpressionView;

public final class ExpressionGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ExpressionView view;

	public ExpressionGestureListener(final ExpressionView view) {
		super();
		this.view = view;
	}

	@Override
	public final boolean onDown(final MotionEvent motionEvent) {
		if (ExpressionView.isVerticalFollow(view)) {
			ExpressionView.getScroller(view).forceFinished(true);
			ViewCompat.postInvalidateOnAnimation(view);
		}
		// onDown must return true, or the detector does not deliver the later scroll and
		// long-press events.
		return true;
	}

	@Override
	public final boolean onScroll(final MotionEvent motionEvent1, final MotionEvent motionEvent2, final float distanceX, final float distanceY) {
		if (ExpressionView.isVerticalFollow(view)) {
			ExpressionView.getScroller(view).forceFinished(true);
			ExpressionView.suppressScrollAdjust(view);
			ExpressionView.markDragging(view);
			int offX = (int) distanceX;
			int offY = (int) distanceY;
			final int newX = offX + ExpressionView.getOffsetX(view);
			final int newY = offY + ExpressionView.getOffsetY(view);
			// An axis whose move would leave the range 0 to range minus extent is not moved at
			// all, rather than clamped. For example, offset 5 with distance -8 gives -3, so X
			// stays where it is.
			if (newX < 0) offX = 0;
			else if (newX > view.computeHorizontalScrollRange() - view.computeHorizontalScrollExtent()) offX = 0;

			if (newY < 0) offY = 0;
			else if (newY > view.computeVerticalScrollRange() - view.computeVerticalScrollExtent()) offY = 0;

			// A duration of 0 makes the scroll jump to its end at once instead of animating.
			ExpressionView.getScroller(view).startScroll(ExpressionView.getOffsetX(view), ExpressionView.getOffsetY(view), offX, offY, 0);
			ViewCompat.postInvalidateOnAnimation(view);
		}
		return true;
	}

	@Override
	public final void onLongPress(final MotionEvent motionEvent) {
		// A held finger that has not moved is the view's long click, where one is set (the history rows).
		if (view.hasOnLongClickListeners()) {
			view.performLongClick();
		}
	}
}
