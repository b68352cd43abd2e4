/*
 * Builds the overflow menu shown for a function's analysis results, with one row per string in
 * R.array.general. Tapping row 0 turns every result that carries a double into an (x, y) pair,
 * collects the pairs into a symbolic list and builds a PointList from it under a name made of the
 * function's short name and the analysis label. A toast then reports the stored name, or reports
 * that there was nothing to store. Any tap dismisses the popup that the caller put into the public
 * popup field.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.util.UIUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.INum;

/**
 * Rows come from names; results, function and kind are only read when row 0 is clicked.
 */
public final class AnalyticResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Function function;
    private AnalysisKind kind;
    private Context mContext;
    /**
     * Set from outside after construction; onItemClick dismisses it when it is non-null.
     */
    public PopupWindow popup;
    private List<AnalyticResult> results;
    private List<String> names;

    public AnalyticResultAdapter(Context context, List<AnalyticResult> list, Function function, AnalysisKind analysisKind) {
        this.results = new ArrayList();
        this.names = new ArrayList();

        // Takes its own copy of the caller's list, so later changes to that list do not affect
        // what gets stored.
        this.results = new ArrayList(list);
        this.names = new ArrayList(Arrays.asList(context.getResources().getStringArray(R.array.general)));
        this.function = function;
        this.kind = analysisKind;
        this.mContext = context;
    }

    @Override
    public final int getCount() {
        // The row count follows the general string array, not the number of results.
        return this.names.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.names.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflates only when no row is recycled; a recycled row just gets its text replaced.
            view = LayoutInflater.from(this.mContext).inflate(R.layout.overflow_item, null, false);
        }
        ((TextView) view.findViewById(R.id.item_text)).setText(names.get(i));
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Only position 0 has an action; other positions fall through and only close the popup.
        switch (i) {
            case 0:
                IAST list = F.List();
                // The analysis string array is indexed by the kind's enum ordinal, so its entries
                // must be in AnalysisKind declaration order.
                int indexOf = Arrays.asList(AnalysisKind.values()).indexOf(this.kind);
                String[] stringArray = this.mContext.getResources().getStringArray(R.array.analysis);
                // Whitespace is stripped from the label before it is appended, so short name "f"
                // and label "a b" give the name "fab".
                String format = this.function.getShortName().concat(stringArray[indexOf].replaceAll("\\s*", ""));
                if (!this.results.isEmpty()) {
	                for (AnalyticResult analyticResult : this.results) {
		                // Results without a double value are skipped and add no pair.
		                if (analyticResult.containsDoubleValue()) {
			                double x = analyticResult.getDouble();
			                // With no stored y, the y value is computed from the function at x;
			                // otherwise the stored y is used as it is.
			                if (analyticResult.getY() == null) {
				                INum val1 = F.num(x);
				                double funValue = function.getValue(x);
				                // round the function value to at most five decimal places
				                DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.GERMAN);
				                // The German symbols use a comma as decimal separator; switching
				                // to '.' lets Double.parseDouble read the formatted text back, for
				                // example 2.3456789 becomes "2.34568" and then 2.34568.
				                dfs.setDecimalSeparator('.');
				                list.add(F.List(val1,
				                        F.num(Double.parseDouble(new DecimalFormat("#.#####", dfs).format(funValue)))));
			                } else {
				                list.add(F.List(F.num(x), F.num(analyticResult.getY().doubleValue())));
                            }
                        }
                    }
                    // Stored as a point list (one of that name is replaced). The message differs
                    // depending on whether a variable with this name already exists.
                    new PointList(F.predefinedSymbol(format), list);
                    // The lookup runs after the PointList has been built and picks which of the
                    // two messages names the symbol.
                    if (AppMath.instance.functionManager.variables.containsKey(F.predefinedSymbol(format))) {
	                    UIUtils.show(mContext, true, R.string.function_functional_expression_saved_to, format);
                    } else {
	                    UIUtils.show(mContext, true, R.string.function_functional_expression_stored_as, format);
                    }
                } else {
	                // Shown when the adapter got an empty result list, so no symbol is created.
	                UIUtils.show(mContext, true, R.string.function_no_expression_available, new Object[0]);
                }
                break;
            default:
                break;
        }
        // Runs after any row click, including rows with no action.
        if (this.popup != null) {
            this.popup.dismiss();
        }
    }
}
