// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.generic.ITernaryComparator.COMPARE_RESULT;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/** Less, LessEqual, Greater, GreaterEqual: compare(a, b) decides; undecided goes to simplifyCompare. */
public abstract class AbstractComparison extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		if (ast.size() == 3) {
			COMPARE_RESULT c = compare(ast.arg1(), ast.arg2());
			if (c == COMPARE_RESULT.TRUE) return F.True;
			if (c == COMPARE_RESULT.FALSE) return F.False;
			return simplifyCompare(ast.arg1(), ast.arg2());
		}
		return super.evaluate(ast);
	}

	/** Symja 3.0.0's verdict on head[a, b]. */
	public COMPARE_RESULT compare(IExpr a, IExpr b) {
		IExpr r = builtin(a, b);
		if (r != null && r.isTrue()) return COMPARE_RESULT.TRUE;
		if (r != null && r.isFalse()) return COMPARE_RESULT.FALSE;
		return COMPARE_RESULT.UNDEFINED;
	}

	protected IExpr simplifyCompare(IExpr a, IExpr b) {
		return null;
	}

	/** number head x -&gt; x mirror number (e.g. Less[3, x] -&gt; Greater[x, 3]); null if nothing to do. */
	protected IExpr simplifyCompare(IExpr a, IExpr b, ISymbol head, ISymbol mirror) {
		if (a.isNumber() && !b.isNumber()) return F.binary(mirror, b, a);
		return null;
	}
}
