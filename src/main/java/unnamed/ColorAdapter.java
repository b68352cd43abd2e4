/*
 * Shows a list of colour swatches, one row per int colour value, with each row's background set to
 * that value. Rows are inflated from color_item once and then reused. A ColorViewHolder in the
 * view's tag keeps the swatch view, so rebinding skips the lookup.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class ColorAdapter extends BaseAdapter {
    private List<Integer> mValues;
    private Context mContext;

    public ColorAdapter (Context context, List<Integer> values){
        this.mValues = values;
        this.mContext = context;
    }

    @Override
    public final View getView(int position, View view, ViewGroup vg) {
        ColorViewHolder holder;
        if(view == null){
            holder = new ColorViewHolder(this);
            view = LayoutInflater.from(this.mContext).inflate(R.layout.color_item, vg, false);
            holder.colorView = view.findViewById(R.id.colorView);
            view.setTag(holder);
        } else {
            holder = (ColorViewHolder)view.getTag();
        }

        // The list value is used directly as an ARGB colour int.
        holder.colorView.setBackgroundColor(this.mValues.get(position));
        return view;
    }

    @Override
    public final int getCount() {
        return this.mValues.size();
    }

    @Override
    public final Object getItem(int i) {
        return mValues.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }
}
