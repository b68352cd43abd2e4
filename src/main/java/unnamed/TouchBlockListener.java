/*
 * Consumes touches on a cell while the controller's cellListener reports itself locked, so the
 * view never handles them. With no cellListener, or when it is unlocked, false lets touches
 * through.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlockListener implements View.OnTouchListener {
	TouchBlockListener(final DataSetAdapter controller, final int i,
			final int j) {
		this.controller = controller;
		rowIndex = i;
		columnIndex = j;
	}

	@Override
	public final boolean onTouch(final View view,
			final MotionEvent motionEvent) {
		return controller.cellListener != null
				&& controller.cellListener.isLocked();
	}

	final int columnIndex;
	final int rowIndex;
	final DataSetAdapter controller;
}
