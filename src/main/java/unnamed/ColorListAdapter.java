/*
 * Feeds a list with one row per chart series: each row shows a color swatch filled with the series
 * renderer's color, next to the label at the same index in the supplied string array. The row
 * count is capped by both the label array and the renderer count in the settings store, so every
 * row position indexes both sources.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.quariria.gtr.R;

public final class ColorListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String[] items;
    private CategoryChartSettings store;

    public ColorListAdapter(Context context, String[] items, CategoryChartSettings store) {
        super();
        mContext = context;
        this.items = items;
        this.store = store;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Taking the minimum keeps getView in bounds for both sources; with 5 labels and 3
        // renderers, only 3 rows are shown.
        return Math.min(items.length, store.getSeriesRendererCount());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates the row layout only when no recycled view is passed in; a reused view keeps
            // its structure and is rebound below.
            convertView = mInflater.inflate(2130903125, parent, false);
        }

        View colorBox = convertView.findViewById(R.id.colorBox);

        TextView colorText = (TextView) convertView.findViewById(R.id.colorText);

        // Position is below the renderer count here because getCount caps the rows by it.
        final SeriesRenderSettings seriesSettings = store.getSeriesRendererAt(position);
        final String series = items[position];
        colorBox.setBackgroundColor(seriesSettings.mColor);
        colorText.setText(series);

        return convertView;
    }

}
