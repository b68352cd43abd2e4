/*
 * Blinks the expression view's cursor. Each run invalidates the cursor and posts itself again 500
 * ms later, for as long as the cursor stays active. The view is held only through a weak
 * reference.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import de.quariria.gtr.view.template.ExpressionView;

import java.lang.ref.WeakReference;

public final class ExpressionRedrawHandler extends Handler implements Runnable {
	private WeakReference<ExpressionView> mView;

	public ExpressionRedrawHandler(final ExpressionView view) {
		mView = new WeakReference<>(view);
	}

	@Override
	public final void run() {
		final ExpressionView	view	= mView.get();
		if (ExpressionView.isCursorActive(view)) {
			ExpressionView.invalidateCursor(view);
			postAtTime(this, SystemClock.uptimeMillis() + 500);
		}
	}
}
