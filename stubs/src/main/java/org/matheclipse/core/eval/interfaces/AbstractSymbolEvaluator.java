// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.interfaces;

import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

public abstract class AbstractSymbolEvaluator implements ISymbolEvaluator {
	public AbstractSymbolEvaluator() {
	}

	@Override
	public IExpr evaluate(ISymbol symbol) {
		return null;
	}

	@Override
	public IExpr numericEval(ISymbol symbol) {
		return evaluate(symbol);
	}

	@Override
	public void setUp(ISymbol newSymbol) {
	}
}
