/*
 * Runnable that fully refreshes the fragment without first checking whether it is added.
 */
package unnamed;

final class RefreshTask implements Runnable {
    final GraphFragment f;

    RefreshTask(GraphFragment f) {
        this.f = f;
    }

    @Override
    public final void run() {
        f.refreshAll(true);
    }
}
