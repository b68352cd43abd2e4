/*
 * When run, calls cancelRedraws on the graph fragment, then onFunctionUpdate with null, in that
 * order.
 */
package unnamed;

final class UpdateFunctionRunnable implements Runnable {
    final GraphFragment parent;

    UpdateFunctionRunnable(GraphFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.cancelRedraws();
        parent.onFunctionUpdate(null);
    }
}
