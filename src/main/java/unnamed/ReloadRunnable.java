/*
 * When run, makes the graph fragment refresh everything by calling refreshAll with true.
 */
package unnamed;

final class ReloadRunnable implements Runnable {
    final GraphFragment parent;

    ReloadRunnable(GraphFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.refreshAll(true);
    }
}
