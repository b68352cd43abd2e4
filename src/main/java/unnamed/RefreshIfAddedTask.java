/*
 * Runnable that fully refreshes the fragment, but only while it is still added.
 */
package unnamed;

final class RefreshIfAddedTask implements Runnable {
    final GraphFragment f;

    RefreshIfAddedTask(GraphFragment f) {
        this.f = f;
    }

    @Override
    public final void run() {
        if (f.isAdded()) f.refreshAll(true);
    }
}
