/*
 * Forwards a tap on a catalog row to CatalogActivity.selectItem with the row's position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.ui.activity.CatalogActivity;

public final class CatalogItemClickListener implements AdapterView.OnItemClickListener {

	final CatalogActivity activity;

	public CatalogItemClickListener(CatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		parent.getItemAtPosition(position).toString();
		// Only the position is passed on, and the activity works out which entry it means.
		CatalogActivity.selectItem(activity, position);
	}

}
