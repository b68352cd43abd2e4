/*
 * Purchase manager stub: getInstance keeps a single plain instance, lifecycle hooks do nothing,
 * and every purchase query answers at once by calling onFailure on the caller's thread.
 */
package de.quariria.gtr.util.manager;

import android.content.Context;
import android.content.Intent;

/**
 * Stubs for In-app purchase (IAP) class.
 */
public class SuperIAPManager {

	private static SuperIAPManager sInstance;		
	
	protected SuperIAPManager(Context context) {
	}
	
	/**
	 * Always builds this base class, never an IAPManager.
	 */
	public static SuperIAPManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SuperIAPManager(context);
		}	
		return sInstance;
	}

	public void onDestroy() {
	}
	
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	public void showProductPage(final QueryPurchaseListener listener) {
		listener.onFailure();
	}
	
	public void hasPurchase(final QueryPurchaseListener listener) {
		listener.onFailure();
	}
	
	public interface QueryPurchaseListener {
		public void onSuccess();
		public void onFailure();
	}
	
}
