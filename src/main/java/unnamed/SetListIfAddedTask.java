package unnamed;

import java.util.Collections;

final class SetListIfAddedTask implements Runnable {
    final GraphFragment f;

    SetListIfAddedTask(GraphFragment f) {
        this.f = f;
    }

    @Override
    public final void run() {
        // The table gets a read-only view; it sees later list changes but cannot modify the list.
        if (f.isAdded()) f.tableView.setFunctions(Collections.unmodifiableList(f.functionAdapter.functions), GraphFragment.NO_POINT);
    }
}
