/*
 * ChangeListener that stops the view's calculations each time a change is reported.
 */
package unnamed;

final class ViewUpdateListener implements ChangeListener {
	final GraphFragment view;

	ViewUpdateListener(final GraphFragment view) {
		this.view = view;
	}

	@Override
	public final void onChanged() {
		this.view.stopCalculations();
	}

}
