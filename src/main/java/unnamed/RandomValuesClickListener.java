/*
 * Click handler that tells RandomValuesActivity to send its result back, whatever view it is
 * attached to.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.ui.activity.RandomValuesActivity;

public final class RandomValuesClickListener implements View.OnClickListener {

	final RandomValuesActivity activity;

	public RandomValuesClickListener(RandomValuesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		RandomValuesActivity.sendResultFrom(activity);
	}

}
