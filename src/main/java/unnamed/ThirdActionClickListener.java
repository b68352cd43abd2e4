package unnamed;

import android.view.View;

/**
 * Forwards a click to clearAll2 on the owner's listener. It holds no row position or holder.
 */
final class ThirdActionClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    
    ThirdActionClickListener(FunctionListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.listener.clearAll2();
    }
}
