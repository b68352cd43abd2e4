package unnamed;

import de.quariria.gtr.util.dialog.OnDualDialogListener;

/**
 * Positive runs the adapter's confirmed action; negative does nothing.
 */
final class ConfirmDialogListener implements OnDualDialogListener {
	final StatisticTableAdapter controller;

	ConfirmDialogListener(final StatisticTableAdapter controller) {
		this.controller = controller;
	}

	@Override
	public final void onPositiveButtonClick() {
		StatisticTableAdapter.access$3400(controller);
	}

	@Override
	public final void onNegativeButtonClick() {
	}
}
