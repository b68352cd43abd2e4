package de.quariria.gtr.util.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import de.quariria.gtr.R;

import java.util.Date;

/**
 * The premium and promo state, kept in the app's preferences. Premium is never set by the app
 * itself (the purchase stub reports no purchase); a promo is set with its expiry date when the
 * licence server grants one.
 */
public class PremiumHelper {
	static final String PREFERENCES = "premium";
	static final String KEY_PREMIUM = "premium.purchased";
	static final String KEY_PROMO = "premium.promo";
	static final String KEY_PROMO_EXPIRY = "premium.promo.expiry";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static boolean hasPremium(Context context) {
		return preferences(context).getBoolean(KEY_PREMIUM, false);
	}

	public static boolean hasPromo(Context context) {
		return preferences(context).getBoolean(KEY_PROMO, false);
	}

	/**
	 * A promo whose expiry date is still ahead.
	 */
	public static boolean hasValidPromo(Context context) {
		return hasPromo(context) && getExpireDate(context) > System.currentTimeMillis();
	}

	/**
	 * The promo's expiry in ms since the epoch, 0 if none.
	 */
	public static long getExpireDate(Context context) {
		return preferences(context).getLong(KEY_PROMO_EXPIRY, 0L);
	}

	public static void setPromo(Context context, boolean active, Date expiry) {
		preferences(context).edit()
				.putBoolean(KEY_PROMO, active)
				.putLong(KEY_PROMO_EXPIRY, expiry != null ? expiry.getTime() : 0L)
				.apply();
	}

	/**
	 * True with premium or a valid promo; otherwise tells the user the feature needs premium and
	 * returns false.
	 */
	public static boolean checkPremium(Context context) {
		if (hasPremium(context) || hasValidPromo(context)) {
			return true;
		}
		Toast.makeText(context, context.getString(R.string.premium_message, context.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
		return false;
	}
}
