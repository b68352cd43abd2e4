// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.interfaces;

import org.matheclipse.core.expression.ComplexNum;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/** One-argument function: a Num goes to numericEvalD1, a ComplexNum to numericEvalDC1, the rest to evaluateArg1. */
public abstract class AbstractTrigArg1 extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		if (ast.size() == 2) {
			IExpr a = ast.arg1();
			if (a instanceof Num) return numericEvalD1((Num) a);
			if (a instanceof ComplexNum) return numericEvalDC1((ComplexNum) a);
			return evaluateArg1(a);
		}
		return super.evaluate(ast);
	}

	/** Numerically too: SinDD and CosDD override evaluate and get a decimal argument only here. */
	@Override
	public IExpr numericEval(IAST ast) {
		return ast.size() == 2 && ast.arg1() instanceof Num ? numericEvalD1((Num) ast.arg1()) : evaluate(ast);
	}

	public IExpr evaluateArg1(IExpr arg1) {
		return builtin(arg1);
	}

	public IExpr numericEvalD1(Num arg1) {
		return builtin(arg1);
	}

	public IExpr numericEvalDC1(ComplexNum arg1) {
		return builtin(arg1);
	}
}
