/*
 * Forwards a click to hideAll on the owner's listener. Unlike the row listeners, it holds no
 * position or holder.
 */
package unnamed;

import android.view.View;

final class FirstActionClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    
    FirstActionClickListener(FunctionListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.hideAll();
    }
}
