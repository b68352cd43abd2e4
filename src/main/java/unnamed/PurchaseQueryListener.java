/*
 * Receives the result of the product page query started from MainDialogListener. Success sets the
 * purchased flag to false, and failure posts a task that does nothing to the dialog listener's
 * handler.
 */
package unnamed;

import de.quariria.gtr.app.GtrApplication;
import de.quariria.gtr.util.manager.SuperIAPManager;

final class PurchaseQueryListener implements SuperIAPManager.QueryPurchaseListener {

	final MainDialogListener dialogListener;

	PurchaseQueryListener(MainDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public final void onSuccess() {
		GtrApplication.setPurchased(false);
	}

	@Override
	public final void onFailure() {
		dialogListener.handler.post(new EmptyRunnable(this));
	}

}
