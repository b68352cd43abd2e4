/*
 * Fills a vertical container with one row for each shown analysis result, and keeps a lazily
 * created popup whose text gives the x range. init is the single rebuild step. It empties the
 * container, adds result rows filtered by the negated flag, falls back to a dash row, may append a
 * current-point row, and rewrites the range text. clear and setNegated change state and then call
 * init. A long press on a result row opens that result's detail popup through
 * ResultLongClickListener, and a click on the current-point row is passed on to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.model.AngleMode;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticResultsView implements View.OnClickListener {

    /**
     * Decides whether init appends the current-point row. It is null after construction, so that
     * row appears only after mode is set and init runs again.
     */
    public AnalysisKind mode;
    private LinearLayout container;
    /**
     * A copy of the caller's list, made in the constructor; clear replaces it with an empty list.
     */
    public List<AnalyticResult> results;
    Context mContext;
    /**
     * Receives onReset2 when the current-point row is clicked; it may be null.
     */
    public ChartActionListener listener;
    /**
     * Cached by getPopup and null until its first call.
     */
    PopupWindow mPopup;
    /**
     * Infinite defaults print as the infinity string in the range text, meaning no bound on that
     * side.
     */
    public Double minValue = Double.NEGATIVE_INFINITY, maxValue = Double.POSITIVE_INFINITY;
    View rangeView;
    /**
     * Within this class it is set to true only by clear.
     */
    public boolean cleared = false;
    /**
     * Shown as the text of the current-point row through String.valueOf, so the default prints as
     * 0.0.
     */
    public double currentValue = 0.00d;
    /**
     * When false, only results that hold a double value are listed; when true, only the other
     * results are listed and the range text shows both sides unbounded.
     */
    public boolean negated = false;
    public AngleMode angleMode;

    public AnalyticResultsView(final LinearLayout container,
                        final List<AnalyticResult> results, final View rangeView) {
        this.container = container;
        // The copy keeps later changes to the caller's list from altering the rows.
        this.results = new ArrayList<AnalyticResult>(results);
        this.mContext = this.container.getContext();
        this.rangeView = rangeView;
        // The angle mode is read once here; rows and range text use this field from then on.
        this.angleMode = AppMath.instance.functionManager.getAngleMode();
        // The first build also creates the range popup through getPopup.
        init();
    }

    public final void init() {

        // Each rebuild starts from an empty container, so repeated calls do not stack duplicate
        // rows.
        container.removeAllViewsInLayout();
        // Closes the range popup if it is showing; on the first call this also creates it, so its
        // text view exists further down.
        getPopup().dismiss();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Counts only the rows actually added, so alternating backgrounds stay regular when
        // results are skipped.
        int i = 0;
        for (AnalyticResult result : results) {
            // Skips results that do not match the filter; for example, with negated false a result
            // without a double value is skipped.
            if (negated == result.containsDoubleValue()) continue;


            PopupItemViewHolder holder = new PopupItemViewHolder(this, (byte) 0);
            View v = inflater.inflate(R.layout.item_results_popup, container, false);
            holder.bindViews(v);
            bindRow(holder, result.getShortValue(angleMode), i++);
            // A long press shows the full text of this particular result.
            v.setOnLongClickListener(new ResultLongClickListener(this, result));
            container.addView(v);
        }

        // A dash row with a NoOpClickListener stands in when the list is empty or every result was
        // filtered out.
        if (container.getChildCount() == 0) {
            // no valid results
            PopupItemViewHolder holder = new PopupItemViewHolder(this, (byte) 0);
            View v = inflater.inflate(R.layout.item_results_popup, container, false);
            holder.bindViews(v);
            bindRow(holder, " - ", 0);
            v.setOnClickListener(new NoOpClickListener(this));
            container.addView(v);
        }

        // include current point
        if (mode == AnalysisKind.FIRST || mode == AnalysisKind.SECOND || mode == AnalysisKind.THIRD) {
            PopupItemViewHolder holder = new PopupItemViewHolder(this, (byte) 0);
            View v = inflater.inflate(R.layout.item_results_popup, container, false);
            holder.bindViews(v);
            // Row index 1 gives this row the darker background, and its clicks reach onClick.
            bindRow(holder, String.valueOf(currentValue), 1);
            v.setOnClickListener(this);
            container.addView(v);
        }

        // update the range popup
        String string1 = minValue == Double.NEGATIVE_INFINITY
                ? "-" + mContext.getString(R.string.infinity)
                : AppMath.instance.functionManager.getNumberFormat().format(minValue);
        String string2 = maxValue == Double.POSITIVE_INFINITY
                ? mContext.getString(R.string.infinity)
                : AppMath.instance.functionManager.getNumberFormat().format(maxValue);

        // In negated mode the stored bounds are ignored.
        if (negated) {
            string1 = "-" + mContext.getString(R.string.infinity);
            string2 = mContext.getString(R.string.infinity);
        }

        // In degree mode each side, infinity included, gets a space and a degree sign appended.
        if (angleMode == AngleMode.DEG) {
            string1 = string1.concat(" ").concat("\u00B0");
            string2 = string2.concat(" ").concat("\u00B0");
        }

        // The text view sits in the cached popup's content, which getPopup has already built.
        TextView t = (TextView) getPopup().getContentView().findViewById(R.id.gtr_popup_id);
        t.setText(string1 + " < x < " + string2);
        // Set again on every rebuild, replacing the previous listener with a new one bound to this
        // view.
        rangeView.setOnClickListener(new TogglePopupListener(this));
    }

    /**
     * Fills one row from an HTML value. The part before the first <br> becomes the title and the
     * rest becomes a visible subtitle; for example, "x=2<br>max" splits at index 3, and idx + 4
     * skips the tag. When there is a subtitle, the title gets half the item height. Even row
     * indexes get a white background and odd ones the darker gray color.
     */
    private void bindRow(PopupItemViewHolder holder, String value, int row) {
        float itemHeight = mContext.getResources().getDimension(R.dimen.item_height);
        if (value.contains("<br>")) {
            int idx = value.indexOf("<br>");
            CharSequence title = Html.fromHtml(value.substring(0, idx));
            holder.titleView.setText(title);
            holder.subtitleView.setVisibility(View.VISIBLE);
            CharSequence subtitle = Html.fromHtml(value.substring(idx + 4, value.length()));
            itemHeight = itemHeight / 2;
            holder.subtitleView.setText(subtitle);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
            holder.titleView.setText(Html.fromHtml(value));
        }
        // The cast requires the title view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
        params.height = (int) itemHeight;
        holder.titleView.setLayoutParams(params);

        if (row % 2 == 0) {
            holder.titleView.setBackgroundColor(0xFFFFFFFF);
            holder.subtitleView.setBackgroundColor(0xFFFFFFFF);
        } else {
            holder.titleView.setBackgroundColor(mContext.getResources().getColor(R.color.darker_gray));
            holder.subtitleView.setBackgroundColor(mContext.getResources().getColor(R.color.darker_gray));
        }
    }

    /**
     * Returns the cached popup, inflating and configuring it only on the first call. The popup is
     * focusable, accepts outside touches, and gets a DismissPopupListener on its content.
     */
    final PopupWindow getPopup() {

        if (mPopup != null) return mPopup;

        //Create a View object yourself through inflater
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup, null);

        //Specify the length and width through constants
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        boolean focusable = true;

        //Create a window with our parameters
        mPopup = new PopupWindow(popupView, width, height);
        mPopup.setFocusable(focusable);
        mPopup.setBackgroundDrawable(new BitmapDrawable(null, ""));
        mPopup.setOutsideTouchable(true);
        popupView.setOnClickListener(new DismissPopupListener(this));
        return mPopup;
    }

    /**
     * Resets results, bounds and filter, marks the view as cleared and rebuilds; mode,
     * currentValue and angleMode keep their values.
     */
    public final void clear() {

        results = new ArrayList<AnalyticResult>();
        minValue = Double.NEGATIVE_INFINITY;
        maxValue = Double.POSITIVE_INFINITY;
        cleared = true;
        negated = false;
        init();
    }

    /**
     * Returns true as soon as one result lacks a double value, and false for an empty list.
     */
    public final boolean hasNonNumericResult() {
        boolean hasNonNumeric = false;
        for (AnalyticResult curAr : results) {
            if (!curAr.containsDoubleValue()) {
                hasNonNumeric = true;
                break;
            }
        }
        return hasNonNumeric;
    }

    /**
     * Switches the filter and rebuilds at once.
     */
    public final void setNegated(boolean negated) {
        this.negated = negated;
        init();
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            listener.onReset2();
        }
    }
}
