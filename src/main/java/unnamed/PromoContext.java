/*
 * Gives promo code the license state and key, the callback to report to, and the hosting activity.
 */
package unnamed;

import android.app.Activity;

import de.quariria.gtr.util.helper.IPromoCallback;

public interface PromoContext {
	public abstract boolean isLicensed();
	public abstract String getLicenseKey();
	public abstract IPromoCallback getPromoCallback();
	public abstract Activity getActivity();
}
