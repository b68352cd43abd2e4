/*
 * For an enabled function row, a click flips the function's visibility through the owner's
 * setFunctionVisibility, using this holder and index, and then collapses the row's option panel.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.math.function.Function;

final class ConditionalFunctionVisibilityListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final boolean enabled;
    final Function function;
    final FunctionViewHolder holder;
    final int index;
    
    ConditionalFunctionVisibilityListener(FunctionListAdapter2 owner, boolean enabled, Function function, FunctionViewHolder holder, int index) {
        super();
        this.owner = owner;
        this.enabled = enabled;
        this.function = function;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            // The function is read when the click happens, so a visible function is hidden and a
            // hidden one is shown, whatever its state was at bind time.
            if (function.isVisible()) {
                owner.setFunctionVisibility(holder, index, false);
            } else {
                owner.setFunctionVisibility(holder, index, true);
            }

            // The panel collapses on both branches.
            holder.contentLayout.setVisibility(View.GONE);
        }
    }
}
