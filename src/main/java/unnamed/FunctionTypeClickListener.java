/*
 * Handles a click on one adapter row: turns the stored position back into a FunctionType and
 * passes it to the adapter's listener, if one is set.
 */
package unnamed;

import android.view.View;

final class FunctionTypeClickListener implements View.OnClickListener {
    final FunctionTypeAdapter adapter;
    final int position;

    FunctionTypeClickListener(FunctionTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onSelected(FunctionType.values()[position]);
        }
    }

}
