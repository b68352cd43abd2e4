/*
 * Caches the views of one function row together with the function and color bound to it. Listeners
 * created for the row reach its panels, icons and model through this holder, without calling
 * findViewById.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.view.template.ExpressionView;

final class FunctionViewHolder implements ViewHolder {

    ExpressionView expressionView;
    View titleView;
    ImageView iconView;
    /* The function associated with this view holder */
    public Function function;
    /* Layout containing options */
    LinearLayout contentLayout;
    /**
     * detailsLayout is the target of the click that ConditionalProxyClickListener forwards, while
     * contentLayout is the option panel that the row's action listeners collapse.
     */
    LinearLayout detailsLayout;
    ImageView dragIcon;
    ImageView expandIcon;
    LinearLayout actionLayout;
    ImageView colorIcon;
    ImageView deleteIcon;
    ImageView collapseIcon;
    /* current color of the item */
    public int color;
    final FunctionListAdapter2 owner;

    FunctionViewHolder(FunctionListAdapter2 owner) {
        this.owner = owner;
    }

}
