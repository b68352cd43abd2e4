package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.ValueList;
import de.quariria.gtr.model.FunctionTableValueRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This list adapter provides a menu for function input fields, followed by the
 * names of the available value lists.
 */
public final class FunctionMenuAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /** The memorized (already pre-defined) menu items. */
    private List<String> defaultItems;

    /**
     * Receives the three fixed edit actions of the menu.
     */
    private EditorCallbacks listener;

    /** The global context. */
    private Context mContext;

    /** The menu items (a combination of defaultItems and the value lists). */
    private List<String> items = new ArrayList<String>();

    /**
     * Variable that holds the popup object (necessary to close it).
     */
    public PopupWindow popup;

    /**
     * Constructor.
     * 
     * @param context
     *            The global context.
     * @param listener
     *            The callback listener for edit operations.
     */
    public FunctionMenuAdapter(Context context, EditorCallbacks listener) {
        // predefined menu items
        defaultItems = new ArrayList<String>(Arrays.asList(context.getResources()
                .getStringArray(2131165200)));

        // initial setup of new list return
        items.addAll(defaultItems);

        // add all available value lists
        for (ValueList f : AppMath.instance.functionManager.valueLists) {
            // Value list names follow the default items; the list is built once, so value lists
            // added later need a new adapter.
            items.add(f.getName());
        }

        this.mContext = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is recycled; the text is bound every time.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            convertView = inflater.inflate(2130903083, null, false);
        }

        // simple bind
        TextView tView = (TextView) convertView.findViewById(R.id.mItem);
        tView.setText(items.get(position));

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // depending on content, list item has different actions
        switch (position) {
            // Positions 0 to 2 are fixed actions in this order, tied to the first three default
            // items by position alone.
            case 0:
                this.listener.onEditCancel();
                break;
            case 1:
                this.listener.onEditStart();
                break;
            case 2:
                this.listener.onEditEnd();
                break;
            // Positions from 3 to defaultItems.size() - 1 do nothing; value lists start at
            // defaultItems.size(), e.g. at 5 with five default items. The popup closes after any
            // click, if set.
            default:

                // a value list has been selected
                if (position >= defaultItems.size()) {

                    // look up the value list by its name
                    ValueList function = AppMath.instance.functionManager
                            .getValueListByName(items.get(position));

                    // create a value range for the active function
                    FunctionTableValueRange newFunction = new FunctionTableValueRange(AppMath
                            .instance.functionManager.tableValueRange.getName(), function);

                    // The value list is looked up by the item text at that position and bound to
                    // the active function by its name.
                    AppMath.instance.functionManager.setTableValueRange(newFunction);

                }
                break;
        }

        // dismiss source popup menu
        if (this.popup != null)
            this.popup.dismiss();
    }
}
