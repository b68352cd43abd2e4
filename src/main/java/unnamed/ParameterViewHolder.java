/*
 * Holds the views of one symbol row plus its expanded flag, which SymbolToggleClickListener flips
 * before restyling these views.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ParameterViewHolder implements ViewHolder {
    LinearLayout background;
    TextView titleView;
    ImageView iconView;
    ImageView arrowIcon;
    ImageView toggleIcon;
    /**
     * Starts false, so a new row counts as collapsed; the toggle reads this flag, not the
     * visibility of detailsLayout.
     */
    boolean expanded;
    LinearLayout detailsLayout;
    final FunctionListAdapter2 owner;

    ParameterViewHolder(FunctionListAdapter2 owner) {
        this.owner = owner;
        expanded = false;
    }

}
