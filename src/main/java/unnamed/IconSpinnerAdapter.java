/*
 * Spinner adapter for choosing an analysis kind, with eight icons in a fixed order and labels from
 * R.array.analysis. The closed spinner shows only an overflow icon on a fixed background, while
 * each dropdown row shows the kind's icon next to its label. The count follows the icon list, so
 * the label array must have at least eight entries, matched to the icons by position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class IconSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private List<Integer> iconIds;
    private Context mContext;
    private List<String> labels;

    public IconSpinnerAdapter(Context context) {
        this.iconIds = new ArrayList();
        this.labels = new ArrayList();
        this.mContext = context;
        // The order of these eight icons sets each position's meaning and must match the order of
        // the analysis labels.
        this.iconIds.add(Integer.valueOf(R.drawable.analysis_choose_kind_item_height));
        this.iconIds.add(Integer.valueOf(R.drawable.analysis_choose_kind_item_width));
        this.iconIds.add(Integer.valueOf(R.drawable.analysis_choose_kind_item_weight));
        this.iconIds.add(Integer.valueOf(R.drawable.analysis_choose_kind_item_min));
        this.iconIds.add(Integer.valueOf(R.drawable.analysis_choose_kind_item_max));
        this.iconIds.add(Integer.valueOf(R.drawable.analysis_choose_kind_item_median));
        this.iconIds.add(Integer.valueOf(R.drawable.analysis_choose_kind_item_quartil_q1));
        this.iconIds.add(Integer.valueOf(R.drawable.analysis_choose_kind_item_quartil_q3));
        this.labels = new ArrayList(Arrays.asList(this.mContext.getResources().getStringArray(R.array.analysis)));
    }

    @Override
    public final int getCount() {
        // Counts icons, not labels, so a longer label array has extra entries that are never
        // shown.
        return this.iconIds.size();
    }

    @Override
    public final Object getItem(int i) {
        // The item is the drawable resource id as an Integer, not the label.
        return this.iconIds.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.spinner_item, null, false);
        }
        // Hides the text view (8 is View.GONE) so the closed spinner shows only the overflow icon
        // whatever the selection.
        view.findViewById(R.id.spinner_item_text).setVisibility(8);
        view.setBackgroundColor(this.mContext.getResources().getColor(17170445));
        ((ImageView) view.findViewById(R.id.spinner_item_icon)).setImageResource(R.drawable.content_overflow);
        return view;
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.spinner_item, null, false);
        }
        // Makes both children visible again because getView hides the text and a recycled row may
        // still carry that state.
        view.findViewById(R.id.spinner_item_text).setVisibility(View.VISIBLE);
        view.findViewById(R.id.spinner_item_icon).setVisibility(View.VISIBLE);
        view.setBackgroundColor(this.mContext.getResources().getColor(R.color.base_6));
        ((TextView) view.findViewById(R.id.spinner_item_text)).setText((CharSequence) this.labels.get(i));
        ((ImageView) view.findViewById(R.id.spinner_item_icon)).setImageResource(((Integer) this.iconIds.get(i)).intValue());
        return view;
    }
}
