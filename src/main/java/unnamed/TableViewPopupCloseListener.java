/*
 * Closes the popup it was built with on any click of the attached view. Nothing else on the table
 * changes.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import de.quariria.gtr.view.template.TableView;

public final class TableViewPopupCloseListener implements View.OnClickListener {
	final TableView tableView;
	final PopupWindow popup;

	public TableViewPopupCloseListener(final TableView parent, final PopupWindow popup) {
		tableView = parent;
		this.popup = popup;
	}

	@Override
	public final void onClick(final View button) {
		popup.dismiss();
	}
}
