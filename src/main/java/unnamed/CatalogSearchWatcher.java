/*
 * Filters the catalog again on each change to the search text, passing the text with leading and
 * trailing whitespace trimmed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import de.quariria.gtr.ui.activity.CatalogActivity;

public final class CatalogSearchWatcher implements TextWatcher {

	final CatalogActivity activity;

	public CatalogSearchWatcher(CatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Because of the trim, a query made only of spaces reaches the filter as an empty string.
		CatalogActivity.filter(activity, s.toString().trim());
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

}
