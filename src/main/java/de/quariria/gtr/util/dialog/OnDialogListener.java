package de.quariria.gtr.util.dialog;

/**
 * Told which button of a DialogFactory dialog was clicked; each button does nothing unless
 * overridden.
 */
public abstract class OnDialogListener {

	public void onPositiveButtonClick() {
	}

	public void onNegativeButtonClick() {
	}

	public void onNeutralButtonClick() {
	}
}
