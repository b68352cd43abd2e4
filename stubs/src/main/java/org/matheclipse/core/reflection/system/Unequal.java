// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/** Built-in Unequal: compare(a, b) as in Equal (1 = equal), so 1 gives False and -1 gives True. */
public class Unequal extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		if (ast.size() == 3) {
			int c = compare(ast.arg1(), ast.arg2());
			return c == 1 ? F.False : c == -1 ? F.True : null;
		}
		return super.evaluate(ast);
	}

	public int compare(IExpr a, IExpr b) {
		return Equal.equalTest(a, b);
	}
}
