/*
 * Writes an input row's text back into the adapter's value list at its position when the field
 * loses focus. Without this, the next bind would restore the old value from mValues.
 */
package unnamed;

import android.view.View;

final class InputItemFocusListener implements View.OnFocusChangeListener {
	final InputListAdapter adapter;
	final int position;
	final InputItemHolder holder;

	InputItemFocusListener(final InputListAdapter parent, final int pos, final InputItemHolder itemHolder) {
		adapter = parent;
		position = pos;
		holder = itemHolder;
	}

	@Override
	public final void onFocusChange(final View view, final boolean hasFocus) {
		if (!hasFocus) adapter.mValues.set(position, holder.editText.getText().toString());
	}
}
