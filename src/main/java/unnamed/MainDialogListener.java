/*
 * Handles the three buttons of a main-screen dialog, each after hiding the progress dialog.
 * Positive starts a purchase, neutral opens the product page with a PurchaseQueryListener, and
 * negative finishes the activity and ends the process.
 */
package unnamed;

import android.os.Handler;

import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.dialog.OnDialogListener;
import de.quariria.gtr.util.manager.IAPManager;

public final class MainDialogListener extends OnDialogListener {

	final MainActivity mainActivity;
	/**
	 * Shared with PurchaseQueryListener, which posts its failure task on this handler.
	 */
	final Handler handler;

	public MainDialogListener(MainActivity mainActivity, Handler handler) {
		this.mainActivity = mainActivity;
		this.handler = handler;
	}

	@Override
	public final void onPositiveButtonClick() {
		MainActivity.hideProgressDialog(mainActivity);
		MainActivity.startPurchase(mainActivity);
	}

	@Override
	public final void onNeutralButtonClick() {
		MainActivity.hideProgressDialog(mainActivity);
		IAPManager.getInstance(mainActivity).showProductPage(new PurchaseQueryListener(this));
	}

	@Override
	public final void onNegativeButtonClick() {
		MainActivity.hideProgressDialog(mainActivity);
		mainActivity.finish();
		// Ends the whole process right after finish, so the finishing activity's later lifecycle
		// callbacks may not run.
		System.exit(0);
	}

}
