/*
 * Holds a row's EditText, so recycled input rows skip the view lookup.
 */
package unnamed;

import android.widget.EditText;

final class InputItemHolder implements ViewHolder {
	final InputListAdapter adapter;
	public EditText editText;

	private InputItemHolder(final InputListAdapter parent) {
		adapter = parent;
	}

	/**
	 * The byte argument is ignored and only reaches the private constructor.
	 */
	InputItemHolder(final InputListAdapter parent, final byte unused) {
		this(parent);
	}
}
