package unnamed;

import android.view.View;

import de.quariria.gtr.model.ExpressionData;

final class ExpressionLongClickListener implements View.OnLongClickListener {
	ExpressionLongClickListener(final ExpressionListAdapter adapter,
			final ExpressionData expressionData) {
		this.adapter = adapter;
		this.expression = expressionData;
	}

	@Override
	public final boolean onLongClick(final View onLongClickArea) {
		// Without a listener the long press is ignored.
		if (adapter.listener != null) {
			adapter.listener.onExpressionChosen(expression);
		}
		// Consumed, so the expression view does not also start a text selection of its own.
		return true;
	}

	final ExpressionData expression;
	final ExpressionListAdapter adapter;
}
