/*
 * On click, toggles a point list's visibility. A visible list goes through owner.hidePointList and
 * a hidden one through showPointList, both with this holder and index, and the option panel then
 * collapses either way.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.math.function.PointList;

final class PointListVisibilityListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final PointList pointList;
    final PointListViewHolder holder;
    final int index;

    PointListVisibilityListener(FunctionListAdapter2 owner, PointList list, PointListViewHolder holder, int index) {
        super();
        this.owner = owner;
        this.pointList = list;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // State is read from the list when the click happens, not from the time the row was bound.
        if (pointList.isVisible()) {
            owner.hidePointList(holder, index);
        } else {
            owner.showPointList(holder, index);
        }
        holder.contentLayout.setVisibility(View.GONE);
    }
}
