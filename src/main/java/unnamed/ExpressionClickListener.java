/*
 * Forwards a tap on an expression row to the adapter's ExpressionListener along with the row's
 * expression.
 */
package unnamed;

import android.view.View;

import org.matheclipse.core.interfaces.IExpr;

final class ExpressionClickListener implements View.OnClickListener {
  final ExpressionAdapter adapter;
  final IExpr expression;

  ExpressionClickListener(ExpressionAdapter expressionAdapter, IExpr expr) {
    this.adapter = expressionAdapter;
    this.expression = expr;
  }

  @Override
  public final void onClick(View view) {
    // The adapter's listener is read at click time and may be null, in which case the tap does
    // nothing.
    if (this.adapter.listener != null) {
      this.adapter.listener.onExpressionClick(this.expression);
    }
  }
}
