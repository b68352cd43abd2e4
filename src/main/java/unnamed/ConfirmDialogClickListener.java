/*
 * Opens the adapter's confirmation dialog whenever the view it is set on is clicked, whatever that
 * view is.
 */
package unnamed;

import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
    final FunctionEditFragment owner;
    final DataSetAdapter adapter;

    ConfirmDialogClickListener(FunctionEditFragment owner, DataSetAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        adapter.showConfirmDialog();
    }
}
