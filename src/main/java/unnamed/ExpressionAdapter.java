/*
 * Lists symbolic expressions as text rows and passes a tapped row's expression to an
 * ExpressionListener through ExpressionClickListener. Rows reuse an ExpressionViewHolder kept in
 * the view tag, so the label is looked up only once per inflated row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.matheclipse.core.interfaces.IExpr;

/**
 * The listener is package-visible so ExpressionClickListener can read it when a row is tapped.
 */
public final class ExpressionAdapter extends BaseAdapter {
    ExpressionListener listener;
    private Context mContext;
	private List<IExpr> expressions;

    public ExpressionAdapter(Context context, List<IExpr> list, ExpressionListener listener) {
        this.mContext = context;
        // Keeps the caller's list itself, so its size at call time is what getCount reports.
        this.expressions = list;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return this.expressions.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns null for every row; callers get the expression only through the listener.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return (long) 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ExpressionViewHolder titleItemViewHolder;
        if (view == null) {
            // A new row gets a holder caching its label, stored in the tag for reuse on later
            // binds.
            titleItemViewHolder = new ExpressionViewHolder(this);
            view = LayoutInflater.from(this.mContext).inflate(R.layout.overflow_expression_item, null);
            titleItemViewHolder.label = (TextView) view.findViewById(R.id.label);
            view.setTag(titleItemViewHolder);
        } else {
            // A recycled row's tag must be an ExpressionViewHolder, which only this method sets.
            titleItemViewHolder = (ExpressionViewHolder) view.getTag();
        }
	    IExpr expression = (IExpr) this.expressions.get(i);
        titleItemViewHolder.label.setText("" + expression.toString());
        // A fresh listener is set on each bind, so a recycled label always reports the expression
        // now shown in it.
        titleItemViewHolder.label.setOnClickListener(new ExpressionClickListener(this, expression));
        // Only the first row gets the blue_cas colour; every other row uses base_1.
        titleItemViewHolder.label.setTextColor(this.mContext.getResources().getColor(i == 0 ? R.color.blue_cas : R.color.base_1));
        return view;
    }
}
