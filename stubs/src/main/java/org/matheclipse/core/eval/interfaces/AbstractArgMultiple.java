// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.interfaces;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.INum;

/** Two-argument function: two integers go to e2IntArg, two machine reals to e2DblArg, else (or on null) e2ObjArg. */
public abstract class AbstractArgMultiple extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		if (ast.size() == 3) {
			IExpr a = ast.arg1(), b = ast.arg2();
			IExpr r = null;
			if (a instanceof IInteger && b instanceof IInteger) r = e2IntArg((IInteger) a, (IInteger) b);
			else if (a instanceof INum && b instanceof INum) r = e2DblArg((INum) a, (INum) b);
			return r != null ? r : e2ObjArg(a, b);
		}
		return super.evaluate(ast);
	}

	public IExpr e2ObjArg(IExpr o0, IExpr o1) {
		return builtin(o0, o1);
	}

	public IExpr e2IntArg(IInteger o0, IInteger o1) {
		return builtin(o0, o1);
	}

	public IExpr e2DblArg(INum o0, INum o1) {
		return builtin(o0, o1);
	}
}
