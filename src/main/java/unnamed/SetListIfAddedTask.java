/*
 * If the fragment is still added, this passes its table a read-only view of the selected positions
 * and the selected point index.
 */
package unnamed;

import java.util.Collections;

final class SetListIfAddedTask implements Runnable {
    final GraphFragment f;

    SetListIfAddedTask(GraphFragment f) {
        this.f = f;
    }

    @Override
    public final void run() {
        if (f.isAdded()) f.tableView.setColumns(Collections.unmodifiableList(f.functionAdapter.selectedPositions), GraphFragment.selectedPointIndex);
    }
}
