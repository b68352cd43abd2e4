// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.interfaces;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/** Evaluates calls head[args]; null means the call stays unevaluated. */
public interface IFunctionEvaluator {
	IExpr evaluate(IAST ast);
	IExpr numericEval(IAST ast);
	void setUp(ISymbol newSymbol);
}
