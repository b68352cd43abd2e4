/*
 * Forwards a click to showAll on the owner's listener. It holds no row position or holder.
 */
package unnamed;

import android.view.View;

final class FourthActionClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    
    FourthActionClickListener(FunctionListAdapter2 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        owner.listener.showAll();
    }
}
