/*
 * Runnable that sets the colour of one point-list entry, chosen by index, in the fragment's chart
 * manager.
 */
package unnamed;

final class PointColorTask implements Runnable {
    final GraphFragment f;
    final int idx, color;

    PointColorTask(GraphFragment f, int idx, int color) {
        this.f = f;
        this.idx = idx;
        this.color = color;
    }

    @Override
    public final void run() {
        f.chartManager.setPointListColor(idx, color);
    }
}
