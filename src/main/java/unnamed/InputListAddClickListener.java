/*
 * Appends a new entry numbered one past the current count, then tells the adapter to redraw. For
 * example, it adds "4" after three rows.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.view.template.InputList;

/** Click-Listener: hängt einen neuen, fortlaufend nummerierten Eintrag an */
public final class InputListAddClickListener implements View.OnClickListener {
	final InputList list;

	public InputListAddClickListener(final InputList owner) {
		list = owner;
	}

	@Override
	public final void onClick(final View button) {
		// The count is read before the add, so the number follows the list size.
		InputList.getValues(list).add(InputList.getAdapter(list).getCount() + 1 + "");
		InputList.getAdapter(list).notifyDataSetChanged();
	}
}
