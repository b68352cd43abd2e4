/*
 * Holds one statistic row's views and its owning adapter, so row listeners reach the shared
 * selection; textWatcher keeps the current title watcher so bindRow can remove it.
 */
package unnamed;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import de.quariria.gtr.view.template.NonTouchableFrameLayout;

public final class ViewHolder2 {
    public TextWatcher textWatcher;
    public EditText titleField;
    public TextView typeLabel;
    public TextView generatorLabel;
    public NonTouchableFrameLayout frame;
    final StatisticDataSetAdapter owner;

    public ViewHolder2(StatisticDataSetAdapter owner) {
        this.owner = owner;
    }
}
