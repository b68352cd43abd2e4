/*
 * When the function row is enabled, a click toggles its option panel. Opening the panel is
 * followed by a call to FunctionListAdapter2.hideAllDetails with the container and this holder;
 * closing only hides the panel.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

final class ConditionalExpandListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final boolean enabled;
    final FunctionViewHolder holder;
    final ViewGroup container;
    
    ConditionalExpandListener(FunctionListAdapter2 owner, boolean enabled, FunctionViewHolder holder, ViewGroup container) {
        super();
        this.owner = owner;
        this.enabled = enabled;
        this.holder = holder;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            // The branch follows the panel's current visibility, so INVISIBLE counts as open, and
            // a click on it hides the panel.
            if (holder.contentLayout.getVisibility() == View.GONE) {
                holder.contentLayout.setVisibility(View.VISIBLE);
                // Runs only on the opening branch, after this panel is already visible, and passes
                // this holder along.
                FunctionListAdapter2.hideAllDetails(container, holder);
            } else {
                holder.contentLayout.setVisibility(View.GONE);
            }
        }
    }
}
