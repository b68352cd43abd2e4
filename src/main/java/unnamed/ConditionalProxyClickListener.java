/*
 * Forwards a click on an enabled function row to the row's details layout with performClick, so
 * that layout's own listener runs as if it had been tapped. A disabled row ignores the click.
 */
package unnamed;

import android.view.View;

final class ConditionalProxyClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final boolean enabled;
    final FunctionViewHolder holder;
    
    ConditionalProxyClickListener(FunctionListAdapter2 owner, boolean enabled, FunctionViewHolder holder) {
        this.owner = owner;
        this.enabled = enabled;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            holder.detailsLayout.performClick();
        }
    }
}
