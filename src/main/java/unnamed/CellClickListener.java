/*
 * Click handler for one statistic table cell. It commits any edit in a different field, records
 * this cell's row and column on the owner, sets up autocompletion for categorical columns, and
 * then focuses the editor.
 */
package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.util.helper.StatisticHelper;

final class CellClickListener implements View.OnClickListener {
    final StatisticTableAdapter3 owner;
    final int column;
    final MultiAutoCompleteTextView editor;
    final int row;

    CellClickListener(StatisticTableAdapter3 owner, int column,
            MultiAutoCompleteTextView editor, int row) {
        this.owner = owner;
        this.column = column;
        this.editor = editor;
        this.row = row;
    }

    @Override
    public final void onClick(View v) {
        // Clicks on a column whose data set is empty are ignored entirely.
        if (!this.owner.dataSets.get(this.column).isEmpty()) {
            // Commits only when another field already holds focus, so clicking the field that is
            // already active does not commit it again.
            if (this.owner.focusedField != this.editor && (this.owner.focusedField != null)) {
                this.owner.commitEdit();
                // Resets the cursor of the field being left to position 0.
                this.owner.focusedField.setSelection(0);
            }

            // focus field
            this.owner.rowIndex = this.row;
            this.owner.columnIndex = this.column;
            
            // check for categorical data and set autocomplete field
            if (this.owner.dataSets
                    .get(this.column).getType() == StatisticDataSet.Type.CATEGORICAL) {
                // adapt tokenizer for item recognition
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        this.owner.mContext,
                        android.R.layout.simple_list_item_1,
                        StatisticHelper
                                .getUniqueEntriesArrayList(this.owner.dataSets
                                        .get(this.column).getValues()));
                // For categorical columns, suggestions are the unique values already present in
                // that column, rebuilt on each click.
                this.editor.setAdapter(adapter);
                this.editor.setTokenizer(new CategoryTokenizer(
                        this));
            } else {
                // For other column types, the adapter and tokenizer are cleared only when an
                // adapter was set earlier.
                if (this.editor.getAdapter() != null) {
                    this.editor.setAdapter(null);
                    this.editor.setTokenizer(null);
                }
            }

            // Focus is given last, after rowIndex and columnIndex have been updated.
            StatisticTableAdapter3.focusField(this.owner,
                    this.editor);
        }
    }
}
