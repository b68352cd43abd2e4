/*
 * Expand toggle for a point-list row, with no enabled check. A click shows the hidden option panel
 * and then calls hideAllDetails with the container and this holder, or hides the panel if it is
 * already shown.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

final class ExpandToggleListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final PointListViewHolder holder;
    final ViewGroup container;
    
    ExpandToggleListener(FunctionListAdapter2 owner, PointListViewHolder holder, ViewGroup container) {
        this.owner = owner;
        this.holder = holder;
        this.container = container;
    }
    
    @Override
    public final void onClick(View v) {
        // Only GONE counts as closed; an INVISIBLE panel takes the closing branch.
        if (holder.contentLayout.getVisibility() == View.GONE) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            FunctionListAdapter2.hideAllDetails(container, holder);
        } else {
            holder.contentLayout.setVisibility(View.GONE);
        }
    }
}
