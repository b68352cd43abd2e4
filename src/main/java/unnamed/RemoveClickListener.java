/*
 * Asks the owner's listener to remove the item at the captured position, then calls the owner's
 * update. Unlike DeleteLongClickListener, it runs on a plain click.
 */
package unnamed;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final int position;
    
    RemoveClickListener(FunctionListAdapter2 owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.removeItem(position);
        owner.update();
    }
}
