/*
 * Reacts to a purchase query on the main screen. Success sets the application's purchased flag to
 * false, and failure starts a license check whose MainLicenseListener reads this object's
 * activities and handler.
 */
package unnamed;

import android.os.Handler;

import de.quariria.gtr.app.GtrApplication;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.manager.LicenseManager;
import de.quariria.gtr.util.manager.SuperIAPManager;

public final class MainPurchaseListener implements SuperIAPManager.QueryPurchaseListener {

	final Handler handler;
	final MainActivity mainActivity;
	/**
	 * Kept apart from mainActivity: the license listener uses activity for helper checks,
	 * isFinishing and dialogs, and uses mainActivity for MainActivity's static calls.
	 */
	final MainActivity activity;

	public MainPurchaseListener(MainActivity mainActivity, MainActivity activity, Handler handler) {
		this.mainActivity = mainActivity;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void onSuccess() {
		GtrApplication.setPurchased(false);
	}

	@Override
	public final void onFailure() {
		LicenseManager.check(activity, new MainLicenseListener(this));
	}

}
