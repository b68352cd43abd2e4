package de.quariria.gtr.util.dialog;

/**
 * Told which button of an input dialog was clicked, with the text entered.
 */
public interface OnInputDialogListener {
	void onSaveButtonClick(String input);

	void onDeleteButtonClick(String input);

	void onCancelButtonClick();
}
