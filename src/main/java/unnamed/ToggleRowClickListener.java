/*
 * Flips a row's flag in controller.rowChecked when its checkbox image is clicked and swaps the
 * image to match. It then recolors every cell of the row, using highlight colors while checked and
 * the striped default colors once unchecked. rowIndex has to be a valid index into rowChecked.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import de.quariria.gtr.view.template.NonTouchableFrameLayout;

final class ToggleRowClickListener implements View.OnClickListener {
	ToggleRowClickListener(final DataSetAdapter controller, final int i,
						   final ViewGroup viewGroup) {
		this.controller = controller;
		rowIndex = i;
		this.container = viewGroup;
	}

	@Override
	public final void onClick(final View view) {
		// The flag is flipped first, so the image and color branches below read the new state.
		controller.rowChecked[rowIndex] = !controller.rowChecked[rowIndex];
		if (controller.rowChecked[rowIndex]) {
			((ImageView) view)
					.setImageResource(R.drawable.checkbox_checked);
		} else {
			((ImageView) view)
					.setImageResource(R.drawable.checkbox);
		}
		// Only NonTouchableFrameLayout children are recolored, and each must hold an
		// AutoCompleteTextView as its first child for the cast to succeed. Children of other types
		// are skipped.
		for (int j = 0; j < container.getChildCount(); j++) {
			if (container.getChildAt(j) instanceof NonTouchableFrameLayout) {
				final AutoCompleteTextView target = (AutoCompleteTextView) ((NonTouchableFrameLayout) (container
						.getChildAt(j))).getChildAt(0);
				if (controller.rowChecked[rowIndex]) {
					target.setBackgroundColor(controller.mContext
							.getResources().getColor(
									R.color.statistical_data_cursor_row_color));
					target.setTextColor(controller.mContext.getResources()
							.getColor(R.color.statistical_data_text_color_on));
				} else {
					// Unchecking restores the stripes: even rows get grey_lightest and odd rows
					// get statistical_data_cell_color. For example, row 3 gives 3 % 2 = 1, so it
					// gets the cell color.
					target.setBackgroundColor(rowIndex % 2 == 0 ? controller.mContext
							.getResources().getColor(R.color.grey_lightest) :
							controller.mContext
									.getResources().getColor(
											R.color.statistical_data_cell_color));
					target.setTextColor(controller.mContext.getResources()
							.getColor(R.color.statistical_data_text_color));
				}
			}
		}
	}

	final ViewGroup container;
	final int rowIndex;
	final DataSetAdapter controller;
}
