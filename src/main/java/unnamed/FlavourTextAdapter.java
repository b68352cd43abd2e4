/*
 * Spinner adapter over the R.array.flavour_labels strings with two styles. The closed spinner
 * shows the label tightly spaced, coloured by FlavourHelper.isCAS(), while dropdown rows show it
 * padded on every side in base_1. Both methods change the same layout params and padding on
 * recycled views, so each one sets every value it depends on.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.quariria.gtr.math.helper.FlavourHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FlavourTextAdapter extends BaseAdapter {
    private final int layoutId;
    private List<String> labels;
    private Context mContext;

    public FlavourTextAdapter(Context context) {
        this.layoutId = R.layout.table_item_text;
        this.labels = new ArrayList();
        this.mContext = context;
        // Replaces the empty list created above with a fixed-size list over the resource array.
        this.labels = Arrays.asList(this.mContext.getResources().getStringArray(R.array.flavour_labels));
    }

    @Override
    public final int getCount() {
        return this.labels.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.labels.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.table_item_text, null, false);
        }
        // The dimension is converted from float to int by truncation, so 16.7 becomes 16.
        int dimension = (int) this.mContext.getResources().getDimension(R.dimen.table_text_padding);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText((CharSequence) this.labels.get(i));
        // The closed spinner takes its text colour from the current flavour: blue_cas if isCAS()
        // returns true, base_3 otherwise.
        if (FlavourHelper.isCAS()) {
            textView.setTextColor(this.mContext.getResources().getColor(R.color.blue_cas));
        } else {
            textView.setTextColor(this.mContext.getResources().getColor(R.color.base_3));
        }
        // The cast requires the text view's parent in table_item_text to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // A negative bottom margin and half-size top padding move the text down; with a dimension
        // of 16 the margin is -16 and the top padding 8.
        layoutParams.bottomMargin = -dimension;
        textView.setLayoutParams(layoutParams);
        textView.setPadding(0, dimension / 2, 0, 0);
        return view;
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.table_item_text, null, false);
        }
        int dimension = (int) this.mContext.getResources().getDimension(R.dimen.table_text_padding);
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText((CharSequence) this.labels.get(i));
        // Dropdown rows always use base_1, whatever the flavour.
        textView.setTextColor(this.mContext.getResources().getColor(R.color.base_1));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Resets the margin to 0 in case the recycled view came from getView, which made it
        // negative.
        layoutParams.bottomMargin = 0;
        textView.setLayoutParams(layoutParams);
        // Uses the full dimension on all four sides instead of the half top padding used in
        // getView.
        textView.setPadding(dimension, dimension, dimension, dimension);
        return view;
    }
}
