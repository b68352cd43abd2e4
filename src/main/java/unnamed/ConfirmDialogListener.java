/*
 * Answers the delete confirmation: the positive button tells the controller to remove its checked
 * rows, and the negative button does nothing.
 */
package unnamed;

import de.quariria.gtr.util.dialog.OnDualDialogListener;

final class ConfirmDialogListener implements OnDualDialogListener {
	final DataSetAdapter controller;

	ConfirmDialogListener(final DataSetAdapter controller) {
		this.controller = controller;
	}

	@Override
	public final void onPositiveButtonClick() {
		controller.removeCheckedRows();
	}

	@Override
	public final void onNegativeButtonClick() {
	}
}
