/*
 * Turns a click into a long click on the point-list row's label view, so the label's long-click
 * handler runs, then collapses the row's option panel.
 */
package unnamed;

import android.view.View;

final class LongClickProxyListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final PointListViewHolder holder;
    
    LongClickProxyListener(FunctionListAdapter2 owner, PointListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.labelView.performLongClick();
        holder.contentLayout.setVisibility(View.GONE);
    }
}
