/*
 * Holds the views of one value-list row plus its expanded flag; ValueListToggleListener reads the
 * flag to choose between expanding and collapsing, and then flips it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ValueViewHolder implements ViewHolder {
    LinearLayout background;
    TextView titleView;
    ImageView iconView;
    /**
     * False after construction, so the toggle treats a newly created row as collapsed.
     */
    boolean expanded;
    LinearLayout detailsLayout;
    ImageView arrowIcon;
    ImageView toggleIcon;
    final FunctionListAdapter2 owner;

    ValueViewHolder(FunctionListAdapter2 owner) {
        this.owner = owner;
        expanded = false;
    }
}
