/*
 * After every edit, copies the title field's text into the data set it was created for, without
 * notifying any listener. bindRow replaces the watcher on each rebind, so a recycled row writes
 * only to its current set.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import de.quariria.gtr.model.StatisticDataSet;

final class TitleTextWatcher implements TextWatcher {
    final StatisticDataSetAdapter adapter;
    final StatisticDataSet dataSet;
    final ViewHolder2 holder;

    TitleTextWatcher(StatisticDataSetAdapter adapter, StatisticDataSet dataSet,
                     ViewHolder2 holder) {
        this.adapter = adapter;
        this.dataSet = dataSet;
        this.holder = holder;
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, int start, int before,
            int count) {
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // The text is read from the holder's field, the field this watcher is attached to.
        String input = this.holder.titleField.getText().toString();
        this.dataSet.setTitle(input);
    }
}
