/*
 * Handles a tap on a point-list row's details area. An active point list is deselected; any other
 * is first made visible and then selected, which also drops any other selected point list. Every
 * expanded details panel in the list is then collapsed.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import de.quariria.gtr.math.function.PointList;

final class PointListClickListener implements View.OnClickListener {
   
   final PointList pointList;
   final int position;
   final PointListViewHolder holder;
   final FunctionListAdapter2 adapter;
   
   final ViewGroup parentGroup;
   
   PointListClickListener(FunctionListAdapter2 adapter, PointList pointList,
         PointListViewHolder holder, int index, ViewGroup parent) {
      this.adapter = adapter;
      this.pointList = pointList;
      this.holder = holder;
      this.position = index;
      this.parentGroup = parent;
   }
   
   @Override
   public final void onClick(View v) {
      if (pointList.isActive()) {
         adapter.deactivatePointList(holder, position);
      } else {
         // showPointList runs before activatePointList, so the row is marked visible and reported
         // as shown before it is selected.
         adapter.showPointList(holder, position);
         adapter.activatePointList(holder, position);
      }
      FunctionListAdapter2.hideAllDetails(parentGroup, null);
   }
}
