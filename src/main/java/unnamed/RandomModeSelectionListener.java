/*
 * Sets the random-values mode when a spinner entry is chosen, reading the position as an index
 * into GeneratedTableProperties.Mode.values().
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.model.GeneratedTableProperties;
import de.quariria.gtr.ui.activity.RandomValuesActivity;

public final class RandomModeSelectionListener implements AdapterView.OnItemSelectedListener {

	final RandomValuesActivity activity;

	public RandomModeSelectionListener(RandomValuesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as the ordinal, so the spinner must list modes in enum order; a
		// position past the last mode throws ArrayIndexOutOfBoundsException.
		RandomValuesActivity.setModeFrom(activity, GeneratedTableProperties.Mode.values()[position]);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
