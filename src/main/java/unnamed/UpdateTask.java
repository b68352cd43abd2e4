/*
 * Runnable that redraws the fragment's chart without checking whether it is added.
 */
package unnamed;

final class UpdateTask implements Runnable {
    final GraphFragment f;

    UpdateTask(GraphFragment f) {
        this.f = f;
    }

    @Override
    public final void run() {
        f.drawChart();
    }
}
