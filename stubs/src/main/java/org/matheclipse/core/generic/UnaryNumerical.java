// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.generic;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISignedNumber;
import org.matheclipse.core.interfaces.ISymbol;

/** fun as a real function of variable, evaluated numerically. */
public class UnaryNumerical implements UnivariateFunction {
	private final IExpr fun;
	private final ISymbol variable;
	private final EvalEngine engine;

	public UnaryNumerical(IExpr fun, ISymbol variable, EvalEngine engine) {
		this.fun = fun;
		this.variable = variable;
		this.engine = engine;
	}

	@Override
	public double value(double x) {
		IExpr r = engine.evalN(fun.replaceAll(F.Rule(variable, F.num(x))));
		if (r instanceof ISignedNumber) return ((ISignedNumber) r).doubleValue();
		throw new ArithmeticException("not a real number: " + r);
	}
}
