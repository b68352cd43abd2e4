/*
 * Receives the expression whose history row was long-pressed.
 */
package unnamed;

import de.quariria.gtr.model.ExpressionData;

public interface ExpressionChosenListener {
	void onExpressionChosen(ExpressionData expressionData);
}
