/*
 * Caches the label TextView of a result row, so ResultListAdapter.getView can rebind a recycled
 * row through its tag.
 */
package unnamed;

import android.widget.TextView;

final class ResultViewHolder implements ViewHolder {
    final ResultListAdapter owner;

    /** The default label field. */
    public TextView label;

    ResultViewHolder(ResultListAdapter owner) {
        this.owner = owner;
    }
}
