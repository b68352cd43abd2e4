/*
 * Callback that ExpressionAdapter's rows invoke with the tapped expression.
 */
package unnamed;

import org.matheclipse.core.interfaces.IExpr;

public interface ExpressionListener {
	void onExpressionClick(IExpr expression);
}
