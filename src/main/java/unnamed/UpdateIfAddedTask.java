/*
 * Runnable that redraws the chart only while the fragment is still added.
 */
package unnamed;

final class UpdateIfAddedTask implements Runnable {
    final GraphFragment f;

    UpdateIfAddedTask(GraphFragment f) {
        this.f = f;
    }

    @Override
    public final void run() {
        if (f.isAdded()) f.drawChart();
    }
}
