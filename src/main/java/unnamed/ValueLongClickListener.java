/*
 * On long click shows the stored number as text, e.g. 0.5 as "0.5", and returns false so the event
 * is not marked consumed.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.util.UIUtils;

final class ValueLongClickListener implements View.OnLongClickListener {
    final GraphFragment parent;

    final double value;

    ValueLongClickListener(GraphFragment parent, double value) {
        this.parent = parent;
        this.value = value;
    }

    @Override
    public final boolean onLongClick(View view) {
        UIUtils.show(parent.getActivity(), false, String.valueOf(value));
        return false;
    }
}
