package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import de.quariria.gtr.model.GeneratedTableProperties;
import de.quariria.gtr.ui.activity.RandomValuesActivity;

/**
 * The random-values screen's action bar: a spinner of the generator modes, in Mode order, since
 * the selected position is read as the Mode ordinal.
 */
public final class ActionBarView extends LinearLayout {
	final RandomValuesActivity owner;
	public final Spinner modeSpinner;

	public ActionBarView(Context context, RandomValuesActivity owner) {
		super(context);
		this.owner = owner;
		modeSpinner = new Spinner(context);
		ArrayAdapter<GeneratedTableProperties.Mode> adapter = new ArrayAdapter<GeneratedTableProperties.Mode>(context,
				android.R.layout.simple_spinner_item, GeneratedTableProperties.Mode.values());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modeSpinner.setAdapter(adapter);
		addView(modeSpinner);
	}
}
