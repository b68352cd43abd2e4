/*
 * Handles the buttons of the invalid-license dialog: both the positive and the negative button
 * finish the activity reached through the runnable's license listener and its purchase listener.
 */
package unnamed;

import de.quariria.gtr.util.dialog.OnDialogListener;

final class ExitDialogListener extends OnDialogListener {

	final InvalidLicenseRunnable invalidLicenseRunnable;

	ExitDialogListener(InvalidLicenseRunnable invalidLicenseRunnable) {
		this.invalidLicenseRunnable = invalidLicenseRunnable;
	}

	@Override
	public final void onPositiveButtonClick() {
		invalidLicenseRunnable.licenseListener.purchaseListener.activity.finish();
	}

	@Override
	public final void onNegativeButtonClick() {
		invalidLicenseRunnable.licenseListener.purchaseListener.activity.finish();
	}

}
