/*
 * Click handler for a row's left label. It passes the function name at the stored list index to
 * the adapter's listener, and does nothing while no listener is set.
 */
package unnamed;

import android.view.View;

final class FirstItemClickListener implements android.view.View.OnClickListener {
    FirstItemClickListener(final FunctionListAdapter owner, final int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if(this.owner.listener != null){
            this.owner.listener.onFunctionSelected(this.owner.mFunctionList.get(position));
        }
    }

    final FunctionListAdapter owner;
    final int position;
}
