// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.interfaces;

import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/** Evaluates a bare symbol; null means it stays itself. */
public interface ISymbolEvaluator {
	IExpr evaluate(ISymbol symbol);
	IExpr numericEval(ISymbol symbol);
	void setUp(ISymbol newSymbol);
}
