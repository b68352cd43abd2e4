/*
 * Keeps the application's record of the visible activity in step with the lifecycle: each started
 * activity is stored as current, and a stop is reported only when the stopped activity is still
 * the stored one, so a late stop of an older activity is ignored.
 */
package unnamed;

import android.app.Activity;

import de.quariria.gtr.app.GtrApplication;

public final class GtrActivityTracker extends ActivityLifecycleAdapter {
	final GtrApplication application;

	public GtrActivityTracker(GtrApplication application) {
		this.application = application;
	}

	@Override
	public final void onActivityStarted(Activity activity) {
		GtrApplication.setCurrentActivity(this.application, activity);
	}

	@Override
	public final void onActivityStopped(Activity activity) {
		if (activity == GtrApplication.getCurrentActivity(this.application)) {
			GtrApplication.onCurrentActivityStopped();
		}
	}
}
