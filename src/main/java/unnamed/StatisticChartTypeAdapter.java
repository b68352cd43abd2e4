/*
 * Backs a spinner of statistic chart types and shows each type's string-resource name both in the
 * closed spinner and in its drop-down, using a separate layout for each. The types are copied from
 * the constructor argument into a public list. getCount, getItem and both view methods index that
 * list, so the order the caller gives is the order shown. Views are reused without a holder,
 * because each layout's root is cast straight to a TextView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.quariria.gtr.model.StatisticChartType;

import java.util.ArrayList;
import java.util.List;

public final class StatisticChartTypeAdapter extends BaseAdapter {
    
    

    
    
    private Context mContext;
    
    
    /**
     * There are two layouts: the first for the item shown in the closed spinner and the second for
     * drop-down rows. The root of each must be a TextView.
     */
    private final int layoutResId = R.layout.item_spinner_charttype,
            dropDownLayoutResId = R.layout.item_spinner_dropdown_charttype;

    
    public List<StatisticChartType> chartTypes = new ArrayList<StatisticChartType>();


    
    
    public StatisticChartTypeAdapter(Context context, ArrayList<StatisticChartType> types) {
        this.mContext = context;
        // Copies the entries into this adapter's own list, so later changes to the caller's list
        // are not seen; a null argument throws here.
        this.chartTypes.addAll(types);
    }


    @Override
    public final int getCount() {
        return this.chartTypes.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.chartTypes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(this.layoutResId, null, false);
        }

        final TextView txt = (TextView) convertView;
        txt.setText(this.getChartTypeName(this.chartTypes.get(position)));

        return convertView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(this.dropDownLayoutResId, null, false);
        }

        final TextView txt = (TextView) convertView;
        txt.setText(this.getChartTypeName(this.chartTypes.get(position)));

        return convertView;
    }
    
    
    private String getChartTypeName(StatisticChartType chartType) {
        String name;
        
        switch (chartType) {
            case BAR:
                name = mContext.getString(R.string.stats_menu_balken);
                break;
            case BOX_WHISKER:
                name = mContext.getString(R.string.stats_menu_box_whisker);
                break;
            case HISTOGRAM:
                name = mContext.getString(R.string.stats_menu_histogramm);
                break;
            case PIE:
                name = mContext.getString(R.string.stats_menu_kreis);
                break;
            case PILLAR:
                name = mContext.getString(R.string.stats_menu_saulen);
                break;
            case SCATTER:
                name = mContext.getString(R.string.stats_menu_punkte);
                break;
            case STRIPES:
                name = mContext.getString(R.string.stats_menu_stripes);
                break;
        default:
            name = "";
            break;
        }
        
        return name;
    }
}
