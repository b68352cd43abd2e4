/*
 * Handles a long press on an enabled function row. An ordinary function goes to the owner's
 * listener through longPressItem with the row index; a derivative row calls toggleDerivative
 * instead.
 */
package unnamed;

import android.view.View;

final class ConditionalLongClickListener implements View.OnLongClickListener {
    final FunctionListAdapter2 owner;
    final boolean enabled;
    final FunctionViewHolder holder;
    final int index;
    
    ConditionalLongClickListener(FunctionListAdapter2 owner, boolean enabled, FunctionViewHolder holder, int index) {
        this.owner = owner;
        this.enabled = enabled;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (enabled) {
            if (!holder.function.isDerivative()) {
                owner.listener.longPressItem(index);
            } else {
                owner.listener.toggleDerivative();
            }
        }
        // Returns false on every path, so the long click is never reported as consumed, even when
        // it was handled.
        return false;
    }
}
