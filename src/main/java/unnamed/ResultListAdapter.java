package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.model.AngleMode;

import java.util.List;

/**
 * Provides a simple view for the result cells of an analysis.
 */
public final class ResultListAdapter extends BaseAdapter {

    /** The analysis results that are displayed. */
    private List<AnalyticResult> mValues;

    /** The global context. */
    private Context mContext;

    /** The view theme (always light or dark). */
    private Theme theme;

    /**
     * The angle mode (for trigonometric function evaluations).
     */
    public AngleMode angleMode;

    /**
     * Constructor.
     * 
     * @param context
     *            The global context.
     * @param values
     *            The results to display.
     * @param theme
     *            The visual theme.
     * @param angleMode
     *            The angle mode.
     */
    public ResultListAdapter(Context context, List<AnalyticResult> values, Theme theme,
            AngleMode angleMode) {
        this.mContext = context;
        this.mValues = values;
        this.theme = theme;
        this.angleMode = angleMode;
    }

    @Override
    public int getCount() {
        int eval = mValues.size();
        // An empty result list still yields one row, which getView fills with a "-" placeholder.
        return (eval == 0) ? 1 : eval;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        // A holder is created and tagged only for new views; recycled views reuse the holder in
        // their tag.
        if (convertView == null) {
            holder = new ResultViewHolder(this);
            convertView = LayoutInflater.from(mContext).inflate(2130903141, null);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }
        // This check must stay in step with getCount, which reports one row for an empty list.
        if (mValues.size() == 0) {
            bindLabel(holder, "-", position);
        } else {
            bindLabel(holder, mValues.get(position).getShortValue(angleMode), position);
        }
        return convertView;
    }

    /**
     * Sets the label text and colours it by theme, with backgrounds alternating by position.
     */
    private void bindLabel(ResultViewHolder holder, String label, int position) {

        // Labels are parsed as HTML, so results may carry markup; the "-" placeholder shows as is.
        holder.label.setText(Html.fromHtml(label));

        // styling
        int colorL1 = 0;
        int colorL2 = 0;
        // set common attributes
        switch (this.theme) {
            case LIGHT:
                colorL1 = 0xFFFFFFFF;
                colorL2 = mContext.getResources().getColor(2131492884);
                holder.label.setTextColor(mContext.getResources().getColor(2131492882));
                break;
            case DARK:
                colorL1 = mContext.getResources().getColor(2131492886);
                colorL2 = mContext.getResources().getColor(2131492887);
                holder.label.setTextColor(mContext.getResources().getColor(2131492883));
                break;
        }

        // alternate row colors
        if ((position % 2) == 0) {
            holder.label.setBackgroundColor(colorL1);
        } else {
            holder.label.setBackgroundColor(colorL2);
        }
    }

    /**
     * Set or replace the data set
     */
    public final void setResults(List<AnalyticResult> values) {
        // The given list is kept as is, not copied, and the rows are redrawn.
        mValues = values;
        this.notifyDataSetChanged();
    }
}
