/*
 * Reports a failure on the main screen. A DialogException shows an error dialog with its message,
 * an IntentException starts its intent for result with request code 1001, and any other exception
 * is ignored.
 */
package unnamed;

import android.content.Intent;

import de.quariria.gtr.ui.activity.MainActivity;

public final class ErrorResultRunnable implements Runnable {

	final MainActivity mainActivity;
	final Exception e;

	public ErrorResultRunnable(MainActivity mainActivity, Exception e) {
		this.mainActivity = mainActivity;
		this.e = e;
	}

	@Override
	public final void run() {

		if (e instanceof DialogException) {
			ErrorDialogs.create(((DialogException) e).errorMessage, mainActivity).show();
		} else if (e instanceof IntentException) {
			IntentException intentEx = (IntentException) e;
			// The carried intent is copied before launch; when it is null, null is passed on.
			Intent intent = (intentEx.mIntent == null) ? null : new Intent(intentEx.mIntent);
			mainActivity.startActivityForResult(intent, 1001);
		}
	}

}
