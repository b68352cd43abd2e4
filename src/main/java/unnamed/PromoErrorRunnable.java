/*
 * Task posted to the UI thread by MainPromoCallback on a promo error; it shows the trial dialog on
 * the callback's MainActivity.
 */
package unnamed;

import de.quariria.gtr.ui.activity.MainActivity;

final class PromoErrorRunnable implements Runnable {

	final MainPromoCallback promoCallback;

	PromoErrorRunnable(MainPromoCallback promoCallback) {
		this.promoCallback = promoCallback;
	}

	@Override
	public final void run() {
		MainActivity.showTrialDialog(promoCallback.mainActivity);
	}

}
