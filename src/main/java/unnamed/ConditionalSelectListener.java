/*
 * On click, selects the function row at the stored index through the owner's listener. A row bound
 * as disabled ignores the click.
 */
package unnamed;

import android.view.View;

final class ConditionalSelectListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final boolean enabled;
    final int index;
    
    ConditionalSelectListener(FunctionListAdapter2 owner, boolean enabled, int index) {
        this.owner = owner;
        this.enabled = enabled;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            owner.listener.selectItem(index);
        }
    }
}
