/*
 * Makes a table cell the controller's active edit when it is clicked, recording its row and
 * column. Clicks do nothing when the cell's column data set is empty.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import de.quariria.gtr.model.StatisticDataSet;

final class StatisticClickListener implements View.OnClickListener {
	StatisticClickListener(final DataSetAdapter controller,
			final int columnIndex, final AutoCompleteTextView view,
			final int rowIndex) {
		this.controller = controller;
		this.index = columnIndex;
		this.view = view;
		this.row = rowIndex;
	}

	@Override
	public final void onClick(final View clickedView) {
		DataSetAdapter.setFocusState(controller.focusAnchor, false);
		final StatisticDataSet statisticDataSet = controller.dataSets
				.get(index);
		if (!statisticDataSet.isEmpty()) {
			// commitEdit runs only when a different field takes over, so clicking the active cell
			// again skips it.
			if (controller.activeEdit != this.view) {
				controller.commitEdit();
			}
			controller.selectedRow = this.row;
			controller.selectedColumn = index;
			controller.activateEdit(this.view);
		}
	}

	final AutoCompleteTextView view;
	final int index;
	final DataSetAdapter controller;
	final int row;
}
