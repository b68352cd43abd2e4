/*
 * Suggests key names from a list, showing only the entries kept by KeyFilter's last result.
 * getItem, getCount and getPosition read filteredKeys, which starts empty and is replaced on each
 * filter pass. Rows show a function key as its alias with its parameters and any other key as its
 * token value, both looked up through KeyManager.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import de.quariria.gtr.util.manager.KeyManager;

import java.util.ArrayList;
import java.util.List;

public final class KeyAdapter extends ArrayAdapter<String> {
    /**
     * The full key list that KeyFilter copies and searches; KeyFilter synchronizes on it while
     * copying.
     */
    List<String> allKeys;
    private Context mContext;
    /**
     * The current filter result. KeyFilter's publishResults sets it to null after an empty or null
     * query, and the methods that read it treat null as an empty list.
     */
    List<String> filteredKeys;
	private KeyManager keyManager;
	private Filter filter;

	/**
	 * Reads the filtered list, not the list held by the base ArrayAdapter.
	 */
	@Override
	public final String getItem(int i) {
		return itemAt(i);
	}

	@Override
	public final int getPosition(String s) {
		// Gives -1 when no filter result is held or the string is not among the current
		// suggestions.
		return this.filteredKeys != null ? this.filteredKeys.indexOf(s) : -1;
	}

    public KeyAdapter(Context context, List<String> list) {
	    // Passes 0 as the layout resource because getView inflates its own row layout.
	    super(context, 0, list);

        this.mContext = context;
		keyManager = KeyManager.get(this.mContext);
        this.filteredKeys = new ArrayList<>();
        this.allKeys = list;
    }

    public final void replaceItems(List<String> list) {
	    // Changes only the list held by the base ArrayAdapter; filteredKeys stays as it is until
	    // the next filter pass.
	    super.clear();
	    super.addAll(list);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        KeyViewHolder viewHolder;
        if (view == null) {
            viewHolder = new KeyViewHolder(this);
            view = LayoutInflater.from(this.mContext).inflate(android.R.layout.simple_list_item_1, null);
            viewHolder.text = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (KeyViewHolder) view.getTag();
        }
        String keyValue = itemAt(i);
        // The key is resolved through KeyManager.get on every bind, while the cached keyManager is
        // used for the info lookup.
        CalcToken token = KeyManager.get(mContext).getKey(keyValue);
        KeyManager.KeyInfo keyInfo = keyManager.getKeyInfo(token);
        String toDisplay;
        // Only a function key that has info and at least one parameter gets the alias form;
        // anything else shows the token value.
        if(token.isFunction && keyInfo != null && keyInfo.getParameters().length > 0) {
	        toDisplay = keyInfo.getAlias() + " (";
	        for (int j = 0; j < keyInfo.getParameters().length; j++) {
		        // A separator is added after every parameter except the last, so alias "log" with
		        // parameters a and b gives "log (a, b)".
		        toDisplay += keyInfo.getParameters()[j] + (j < keyInfo.getParameters().length - 1 ? ", " : "");
	        }
	        toDisplay += ")";
        } else {
	        toDisplay = token.value;
        }
        viewHolder.text.setText(toDisplay);
        return view;
    }
	@Override
	public final int getCount() {
		// Zero rows while no filter result is held.
		if (this.filteredKeys != null) {
			return this.filteredKeys.size();
		}

		return 0;
	}

	private String itemAt(int i) {
		// Throws if filteredKeys is null, but getCount returns 0 then, so no row index is asked
		// for.
		return this.filteredKeys.get(i);
	}

	@Override
	public final Filter getFilter() {
		// The filter is created on first request and then reused.
		if (this.filter == null) {
			this.filter = new KeyFilter(this);
		}

		return this.filter;
	}

}
