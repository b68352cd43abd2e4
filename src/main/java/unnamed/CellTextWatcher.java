/*
 * Copies each edit of a table cell into the column's data set at this watcher's row, once the text
 * has changed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.MultiAutoCompleteTextView;

final class CellTextWatcher implements TextWatcher {
    final StatisticTableAdapter3 owner;
    final int row;
    final int column;
    final MultiAutoCompleteTextView editor;

    CellTextWatcher(StatisticTableAdapter3 owner, int row, int column,
            MultiAutoCompleteTextView editor) {
        this.owner = owner;
        this.row = row;
        this.column = column;
        this.editor = editor;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // only existing entries are updated, and only when the text differs
        if (this.row < this.owner.dataSets.get(this.column).getValueSize()) {
            // Writes only when the editor text differs from the stored value, so re-binding the
            // same text leaves the list untouched.
            if (!this.editor.getText().toString()
                    .equals(this.owner.dataSets.get(this.column).getValue(this.row))) {
                // Replaces the entry in place in the list returned by getValues(false). Rows at or
                // beyond getValueSize() never reach this line, so no entry is added.
                this.owner.dataSets.get(this.column).getValues(false)
                        .set(this.row, this.editor.getText().toString());
            }
        }
    }
}
