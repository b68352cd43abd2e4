/*
 * Click handler for a row's right label. It is built with the row's left index, so it reports the
 * name at position + 1, and does nothing while no listener is set.
 */
package unnamed;

import android.view.View;

final class SecondItemClickListener implements android.view.View.OnClickListener {
    SecondItemClickListener(final FunctionListAdapter owner, final int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if(this.owner.listener != null){
            this.owner.listener.onFunctionSelected((this.owner.mFunctionList.get(position+1)));
        }
    }

    final FunctionListAdapter owner;
    final int position;
}
