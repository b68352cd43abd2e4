/*
 * Supplies a spinner's text items, taken from FlavourHelper for the given context, each shown in a
 * simple_spinner_item_layout view. The closed spinner and its drop-down share that layout but get
 * different spacing. The closed view gives the text a negative bottom margin, while the drop-down
 * pads the text evenly on all sides. Views are reused when passed in, and the spacing is set again
 * on each bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import de.quariria.gtr.math.helper.FlavourHelper;

import java.util.ArrayList;
import java.util.List;

public final class ModeSpinnerAdapter  extends BaseAdapter implements SpinnerAdapter {
    private List<String> items;
    private final Context mContext;

    private final int layoutResId;

    public ModeSpinnerAdapter (Context context) {
        this.layoutResId = R.layout.simple_spinner_item_layout;
        this.items = new ArrayList<String>();
        this.mContext = context;
        // This list replaces the empty one created just above.
        this.items = FlavourHelper.getEditSpinnerItems(mContext);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int index, final View inCelView, final ViewGroup parent) {
        View celView;
        if (inCelView == null) {
            celView = LayoutInflater.from(this.mContext).inflate(this.layoutResId, null, false);
        } else {
            celView = inCelView;
        }

        final int paddingBottom = (int) this.mContext.getResources().getDimension(R.dimen.spinner_padding_bottom_portrait);
        TextView textView = ((TextView) celView.findViewById(R.id.item_name));
        textView.setText(items.get(index));

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // With a padding dimension of 8 px, the text gets a bottom margin of -8 and a top padding
        // of 4, so it may extend into the space below it.
        rl.bottomMargin = -paddingBottom;
        textView.setLayoutParams(rl);
        textView.setPadding(0, paddingBottom / 2, 0, 0);
        return celView;
    }

    @Override
    public final View getDropDownView(final int index, final View inCelView, final ViewGroup parent) {
        View celView;
        if (inCelView == null) {
            celView = LayoutInflater.from(this.mContext).inflate(this.layoutResId, null, false);
        } else {
            celView = inCelView;
        }

        final int padding = (int) this.mContext.getResources().getDimension(R.dimen.spinner_padding_bottom_portrait);
        TextView textView = ((TextView) celView.findViewById(R.id.item_name));
        textView.setText(items.get(index));

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // The margin and all four paddings are set on every bind, so nothing set for an earlier
        // item stays on a reused view.
        rl.bottomMargin = 0;
        textView.setLayoutParams(rl);
        textView.setPadding(padding, padding, padding, padding);
        return celView;
    }
}
