// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/** Built-in Derivative: Derivative(f) of a function with a rule in DerivativeRules.RULES is that Function; else Symja 3.0.0. */
public class Derivative extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		if (ast.size() == 2) {
			IExpr body = D.bodies().get(ast.arg1().toString());
			if (body != null) return F.Function(body);
		}
		return super.evaluate(ast);
	}
}
