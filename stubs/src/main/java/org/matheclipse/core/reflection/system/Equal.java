// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.convert.Symja3;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/** Built-in Equal: compare(a, b) 1 = equal (True), -1 = different (False), 0 = undecided (stays). */
public class Equal extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		if (ast.size() == 3) {
			int c = compare(ast.arg1(), ast.arg2());
			return c == 1 ? F.True : c == -1 ? F.False : null;
		}
		return super.evaluate(ast);
	}

	/** Symja 3.0.0's Equal of a and b as 1 (True), -1 (False) or 0. */
	public int compare(IExpr a, IExpr b) {
		return equalTest(a, b);
	}

	static int equalTest(IExpr a, IExpr b) {
		if (a.equals(b)) return 1;
		IExpr r = Symja3.evaluate(F.Equal(a, b), null, EvalEngine.get().isNumericMode());
		return r == null ? 0 : r.isTrue() ? 1 : r.isFalse() ? -1 : 0;
	}
}
