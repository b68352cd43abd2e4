/*
 * Runs on the handler after a license check comes back invalid and shows an OK dialog built from
 * two string resources; its listener finishes the activity on either button.
 */
package unnamed;

import de.quariria.gtr.util.dialog.DialogFactory;

final class InvalidLicenseRunnable implements Runnable {

	final MainLicenseListener licenseListener;

	InvalidLicenseRunnable(MainLicenseListener licenseListener) {
		this.licenseListener = licenseListener;
	}

	@Override
	public final void run() {
		try {
			// Any exception while building or showing the dialog is swallowed, and then nothing
			// here closes the activity.
			DialogFactory.createOkButtonDialog(
					licenseListener.purchaseListener.activity,
					licenseListener.purchaseListener.activity.getString(2131099787),
					licenseListener.purchaseListener.activity.getString(2131099785),
					new ExitDialogListener(this)
					).show();
		} catch (Exception e) {
			// do nothing
		}
	}

}
