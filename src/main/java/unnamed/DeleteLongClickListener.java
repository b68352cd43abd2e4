/*
 * On a long press, asks the owner's listener to delete the item at the position captured when this
 * listener was created. Returns false, so the long click is not marked as consumed.
 */
package unnamed;

import android.view.View;

final class DeleteLongClickListener implements View.OnLongClickListener {
    final FunctionListAdapter2 owner;
    final int position;
    
    DeleteLongClickListener(FunctionListAdapter2 owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View v) {
        owner.listener.deleteItem(position);
        return false;
    }
}
