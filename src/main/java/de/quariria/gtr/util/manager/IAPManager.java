/*
 * Subclass of the purchase stub manager that only passes its context upward.
 */
package de.quariria.gtr.util.manager;

import android.content.Context;

/**
 * In-app purchase (IAP) manager.
 */
public class IAPManager extends SuperIAPManager {

	protected IAPManager(Context context) {
		super(context);
	}
}
