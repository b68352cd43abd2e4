/*
 * Runnable that, when run, passes its stored color index and level to the view's
 * chartManager.setColor.
 */
package unnamed;

final class ColorTask implements Runnable {
	final GraphFragment view;
	final int colorIndex;
	final int colorLevel;

	ColorTask(final GraphFragment view, final int i, final int j) {
		this.view = view;
		this.colorIndex = i;
		this.colorLevel = j;
	}

	@Override
	public final void run() {
		this.view.chartManager.setColor(this.colorIndex, this.colorLevel);
	}
}
