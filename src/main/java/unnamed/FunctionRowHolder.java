/*
 * Keeps the row container and labels of one function-list row, stored as the row view's tag by
 * FunctionListAdapter.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class FunctionRowHolder implements ViewHolder {
    public FunctionRowHolder(FunctionListAdapter owner) {
        this.owner = owner;
    }
    final FunctionListAdapter owner;

    public LinearLayout rowContainer;
    public TextView firstLabel;
    public TextView secondLabel;
    public TextView thirdLabel;
}
