/*
 * Lazily creates the one shared TrialHelper and rebinds it to the given context on every call.
 */
package de.quariria.gtr.util.helper;

import unnamed.PromoContext;

public class TrialHelper extends SuperTrialHelper {

	public static SuperTrialHelper getInstance(PromoContext context) {
		if (sInstance == null) {
			sInstance = new TrialHelper();
		}
		sInstance.setContext(context);
		return sInstance;
	}

}
