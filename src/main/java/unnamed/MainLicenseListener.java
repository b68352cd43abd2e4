/*
 * Decides what the main screen does after a license check. A valid result starts the app when no
 * license is required, when premium is owned, or when a promo is held and valid. An invalid promo
 * opens the trial helper's dialog, and having neither premium nor a promo shows the trial dialog.
 * An invalid result posts InvalidLicenseRunnable to the handler unless the activity is already
 * finishing.
 */
package unnamed;

import de.quariria.gtr.app.GtrApplication;
import de.quariria.gtr.model.ValidationData;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.helper.PremiumHelper;
import de.quariria.gtr.util.helper.TrialHelper;
import de.quariria.gtr.util.manager.SuperLicenseManager;

final class MainLicenseListener implements SuperLicenseManager.LicenseCheckListener {

	final MainPurchaseListener purchaseListener;

	MainLicenseListener(MainPurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	@Override
	public final void licenseCheckedAsValid() {
		if (GtrApplication.isLicenseRequired()) {
			// Premium is checked before promo, so a premium user is never sent to a promo dialog.
			if (PremiumHelper.hasPremium(purchaseListener.activity)) {
				MainActivity.startApp(purchaseListener.mainActivity);
			} else if (PremiumHelper.hasPromo(purchaseListener.activity)) {
				if (PremiumHelper.hasValidPromo(purchaseListener.activity)) {
					MainActivity.startApp(purchaseListener.mainActivity);
				} else {
					TrialHelper.getInstance(purchaseListener.activity).showDialog(new ValidationData());
				}
			} else {
				MainActivity.showTrialDialog(purchaseListener.mainActivity);
			}
		} else {
			MainActivity.startApp(purchaseListener.mainActivity);
		}
	}

	@Override
	public final void licenseCheckedAsInvalid() {
		// The post is skipped while the activity is finishing, so no dialog is shown for a screen
		// that is closing.
		if (!purchaseListener.activity.isFinishing()) {
			purchaseListener.handler.post(new InvalidLicenseRunnable(this));
		}
	}

}
