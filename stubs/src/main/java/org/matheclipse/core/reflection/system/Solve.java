// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/** Built-in Solve: evaluated by Symja 3.0.0 (null when it stays unevaluated), the degree functions as in FindRoot. */
public class Solve extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		return super.evaluate((IAST) FindRoot.radians(ast));
	}
}
