/*
 * Adapts a list of strings to editable rows for an input list. getView reuses a row through its
 * holder tag, fills the field from mValues, stripes the rows and focuses the last one. A focus
 * listener set on each bind writes edits back into mValues, which is shared with the caller.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import de.quariria.gtr.view.template.InputList;

import java.util.ArrayList;

public final class InputListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, so the count and the rows always read its
	 * current contents.
	 */
	public ArrayList<String> mValues;
	final InputList owner;
	private Context mContext;

	public InputListAdapter(final InputList input, final Context context, final ArrayList values) {
		super();
		owner = input;
		mContext = context;
		mValues = values;
	}

	@Override
	public final int getCount() {
		return mValues.size();
	}

	@Override
	public final Object getItem(final int position) {
		return mValues.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids come from the string's hash, so two rows with equal text share an id.
		return getItem(position).hashCode();
	}

	@Override
	public final View getView(final int position, final View view, final ViewGroup parent) {
		InputItemHolder holder;
		View view1;
		if (view == null) {
			holder = new InputItemHolder(this, (byte) 0);
			view1 = LayoutInflater.from(mContext).inflate(2130903124, parent, false);
			holder.editText = (EditText) view1.findViewById(R.id.text);
			view1.setTag(holder);
		}
		else {
			holder = (InputItemHolder) view.getTag();
			view1 = view;
		}
		final String textValue = mValues.get(position);
		holder.editText.setText(textValue);
		// Even positions are white and odd ones use a resource color. For example, rows 0 and 2
		// are white and row 1 is tinted.
		holder.editText.setBackgroundColor(position % 2 == 0 ? Color.WHITE : owner.getContext().getResources().getColor(2131492884));
		holder.editText.setTag(Integer.valueOf(position));
		// Only the last row takes focus and gets its cursor placed at the end of the text, so a
		// newly appended entry is ready to edit.
		if (position == getCount() - 1) {
			holder.editText.requestFocus();
			holder.editText.setSelection(holder.editText.getText().length());
		}

		// A new listener is set on each bind because a recycled field may now show a different
		// position.
		holder.editText.setOnFocusChangeListener(new InputItemFocusListener(this, position, holder));
		view1.setOnClickListener(InputList.getFooterClickListener(owner));
		return view1;
	}
}
