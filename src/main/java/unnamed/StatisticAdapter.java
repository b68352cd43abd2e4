/*
 * Spinner adapter that shows the title of each StatisticDataSet in the caller's list. The closed
 * spinner and its dropdown both use the statistic_kind_item layout and show the same text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.quariria.gtr.model.StatisticDataSet;

import java.util.List;

public final class StatisticAdapter extends BaseAdapter {
    private final int layoutId;
    private Context mContext;
    private List<StatisticDataSet> statistics;

    public StatisticAdapter(Context context, List<StatisticDataSet> list) {
        // One layout serves both the closed spinner and the dropdown rows.
        this.layoutId = R.layout.statistic_kind_item;
        this.mContext = context;
        // Keeps the caller's list itself, so changes to it show up only after the adapter is told
        // its data changed.
        this.statistics = list;
    }

    @Override
    public final int getCount() {
        return this.statistics.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the data set itself, so a spinner's selected item can be cast back to
        // StatisticDataSet.
        return this.statistics.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so row ids do not tell data sets apart.
        return (long) 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates only when nothing is recycled and passes no parent.
            view = LayoutInflater.from(this.mContext).inflate(this.layoutId, null);
        }
        ((TextView) view.findViewById(R.id.name)).setText(((StatisticDataSet) this.statistics.get(i)).getTitle());
        return view;
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Same inflation as getView, so dropdown rows look the same as the closed spinner.
            view = LayoutInflater.from(this.mContext).inflate(this.layoutId, null);
        }
        ((TextView) view.findViewById(R.id.name)).setText(((StatisticDataSet) this.statistics.get(i)).getTitle());
        return view;
    }
}
