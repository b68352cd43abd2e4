package unnamed;

import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
    final FunctionEditFragment owner;
    final StatisticTableAdapter adapter;

    ConfirmDialogClickListener(FunctionEditFragment owner, StatisticTableAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Every click opens the adapter's confirm dialog, whichever view was clicked.
        adapter.showConfirmDialog();
    }
}
