/*
 * On a promo error, hands work to PromoErrorRunnable, which shows the trial dialog on the main
 * screen.
 */
package unnamed;

import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.helper.IPromoCallback;

public final class MainPromoCallback implements IPromoCallback {

	final MainActivity mainActivity;

	public MainPromoCallback(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onPromoError(String error) {
		// Through runOnUiThread the callback can arrive on any thread while the dialog still opens
		// on the UI thread.
		mainActivity.runOnUiThread(new PromoErrorRunnable(this));
	}

}
