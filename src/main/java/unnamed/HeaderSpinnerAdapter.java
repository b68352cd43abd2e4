package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Decorator adapter for a spinner to represent a header. The header text
 * is set via the constructor.
 * <p>
 * Therefore this adapter wraps an existing adapter and provides additional
 * header view to the top of the given adapter.
 * </p>
 * <p>
 * In the drop-down list the header is replaced by a dummy view.
 * </p>
 */
public final class HeaderSpinnerAdapter extends BaseAdapter implements ListAdapter {

    /** the decorated adapter */
    public SpinnerAdapter mAdapter;

    private int textViewId = 0;
    private LayoutInflater mInflater;
    private Context mContext;
    private String headerText;
    private int mResource;
    private final int singleItemColor, defaultTextColor;

    /**
     * Header text and both colors are resolved once here, so later resource changes need a new
     * adapter.
     */
    private HeaderSpinnerAdapter(Context context, SpinnerAdapter adapter, int headerText, int mResource, byte b) {
        super();
        mContext = context;
        mAdapter = adapter;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mResource = mResource;
        this.headerText = context.getString(headerText);
        // textViewId stays 0, so the header layout itself must be a TextView.
        this.textViewId = 0;
        singleItemColor = mContext.getResources().getColor(2131492888);
        defaultTextColor = mContext.getResources().getColor(2131492883);
    }

    public HeaderSpinnerAdapter(Context context, SpinnerAdapter adapter, int headerText, int mResource) {
        this(context, adapter, headerText, mResource, (byte) 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is the header; every later position maps to position - 1 of the wrapped
        // adapter, which gets no convertView and builds fresh views.
        return (position == 0) //
                ? getHeaderView(convertView, parent, mResource) //
                : mAdapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // In the drop-down the header becomes an empty view so it cannot be picked.
        return (position == 0) //
                ? new View(mContext) // Dummy View
                : mAdapter.getDropDownView(position - 1, null, parent);
    }

    private View getHeaderView(View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textViewId == 0) {
                // The View has to be a text view.
                text = (TextView) view;
            } else {
                // The view has to be a layout. Find the text view.
                text = (TextView) view.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        text.setText(this.headerText);
        // getCount() is 1 only when the wrapped adapter is empty, so the header then uses
        // singleItemColor.
        if (getCount() == 1) {
            text.setTextColor(singleItemColor);
        } else {
            text.setTextColor(defaultTextColor);
        }
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        // The header always counts: an empty wrapped adapter yields 1, and 3 wrapped items yield
        // 4.
        int count = mAdapter.getCount();
        if (count == 0) {
            count = 1;
        } else {
            count++; // one is added for header text
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return (position == 0) //
                ? null // return null for header view
                : mAdapter.getItem(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The header's id is -1; other ids come from the wrapped adapter one position earlier.
        return (position > 0) ? mAdapter.getItemId(position - 1) : position - 1;
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Never empty, because the header row always exists.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the header is disabled; with areAllItemsEnabled returning false this keeps it
        // unselectable.
        return position != 0;
    }

}
