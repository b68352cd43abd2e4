/*
 * Builds a vertical block holding a list of string rows with an add button as the list's footer.
 * init inflates the layout into this view, creates mValues, attaches the footer button and then
 * sets an adapter built from this view, its context and mValues. The static accessors give helper
 * classes the adapter, the values and the stored click listener. onMeasure lifts the height limit
 * so every row can be measured.
 */
package de.quariria.gtr.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.InputListAddClickListener;
import unnamed.InputListAdapter;

public class InputList extends LinearLayout {

    public InputListAdapter adapter;
    public ArrayList<String> mValues;
    private OnClickListener footerClickListener = null;

    public static InputListAdapter getAdapter(InputList list) {
        return list.adapter;
    }

    public static OnClickListener getFooterClickListener(InputList list) {
        return list.footerClickListener;
    }

    public static ArrayList getValues(InputList list) {
        return list.mValues;
    }

    public InputList(Context context) {
        super(context);
        init();
    }

    public InputList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(2130903123, this);

        ListView listview = (ListView) v.findViewById(2131558722);
        // mValues must exist before the adapter is built below, which receives it.
        mValues = new ArrayList<>();

        // Create a footer button at the end of the List
        Button addButton = new Button(getContext());
        addButton.setText(getContext().getResources().getString(2131100138));
        addButton.setTextColor(getContext().getResources().getColor(2131492885));
        addButton.setOnClickListener(new InputListAddClickListener(this));

        // On platforms before Android 4.4 a footer can only be added before setAdapter, so this
        // order matters there.
        listview.addFooterView(addButton);

        adapter = new InputListAdapter(this, getContext(), mValues);
        listview.setAdapter(adapter);
    }

    /**
     * Lets the list be as high as all its rows and the add button: a ScrollView measures its content
     * without a limit, and a ListView measured so shows one row only.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec, whose
        // top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is only stored, not attached to this view, so taps on the layout itself do
        // nothing; helpers read it back through getFooterClickListener.
        footerClickListener = l;
    }
}
