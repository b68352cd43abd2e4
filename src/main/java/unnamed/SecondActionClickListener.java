/*
 * Forwards a click to showAllPoints on the owner's listener. It holds no row position or holder.
 */
package unnamed;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    
    SecondActionClickListener(FunctionListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.showAllPoints();
    }
}
