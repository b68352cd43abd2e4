// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/** Built-in Sqrt: one argument goes to e1ObjArg, evaluated by Symja 3.0.0. */
public class Sqrt extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		if (ast.size() == 2) return e1ObjArg(ast.arg1());
		return super.evaluate(ast);
	}

	public IExpr e1ObjArg(IExpr o) {
		return builtin(o);
	}
}
