/*
 * Caches one point-list row's views together with the point list and color bound to it. Listeners
 * built for the row use labelView as their click and long-click target, contentLayout as the panel
 * they collapse, and pointList as the model they update.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.quariria.gtr.math.function.PointList;

final class PointListViewHolder implements ViewHolder {

    View rootView;
    TextView labelView;
    ImageView iconView;
    /* The pointList associated with this view holder */
    public PointList pointList;
    LinearLayout detailsLayout;
    ImageView expandIcon;
    LinearLayout contentLayout;
    ImageView collapseIcon;
    ImageView dragIcon;
    ImageView deleteIcon;
    ImageView colorIcon;
    /* current color of the item */
    public int color;
    final FunctionListAdapter2 owner;

    PointListViewHolder(FunctionListAdapter2 owner) {
        this.owner = owner;
    }

}
