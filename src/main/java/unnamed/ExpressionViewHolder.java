/*
 * Caches the label TextView of one expression row so it is found only once.
 */
package unnamed;

import android.widget.TextView;

final class ExpressionViewHolder implements ViewHolder {
	public TextView label;
	final ExpressionAdapter adapter;

	ExpressionViewHolder(ExpressionAdapter expressionAdapter) {
		// The adapter reference is stored but not read here.
		adapter = expressionAdapter;
	}
}
