/*
 * Startup task that runs MainActivity.initialize and then loadContent on the given activity, in
 * that order.
 */
package unnamed;

import de.quariria.gtr.ui.activity.MainActivity;

public final class MainStartupTask implements Runnable {

	final MainActivity activity;

	public MainStartupTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MainActivity.initialize(activity);
		MainActivity.loadContent(activity);
	}

}
