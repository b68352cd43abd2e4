package de.quariria.gtr.util.dialog;

/**
 * Told which button of a two-button (confirm) dialog was clicked.
 */
public interface OnDualDialogListener {
	void onPositiveButtonClick();

	void onNegativeButtonClick();
}
