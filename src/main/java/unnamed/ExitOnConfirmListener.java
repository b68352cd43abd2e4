/*
 * Handles the exit confirmation. The positive button finishes MainActivity, and the negative
 * button leaves it open and does nothing else.
 */
package unnamed;

import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.dialog.OnDualDialogListener;

public final class ExitOnConfirmListener implements OnDualDialogListener {

	final MainActivity mainActivity;

	public ExitOnConfirmListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onPositiveButtonClick() {
		mainActivity.finish();
	}

	@Override
	public final void onNegativeButtonClick() {
		// do nothing
	}

}
