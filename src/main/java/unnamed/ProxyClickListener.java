/*
 * Passes a click on a point-list row on to the row's details layout through performClick, with no
 * enabled check and no change to the panel.
 */
package unnamed;

import android.view.View;

final class ProxyClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final PointListViewHolder holder;
    
    ProxyClickListener(FunctionListAdapter2 owner, PointListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.detailsLayout.performClick();
    }
}
