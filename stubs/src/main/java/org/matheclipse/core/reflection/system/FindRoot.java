// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Built-in FindRoot: evaluated by Symja 3.0.0 (null when it stays unevaluated). Symja 3.0.0 does not know the
 * program's degree functions, so SinDD(a) ... CotDD(a) go to it as Sin(a*Pi/180) ..., ArcSinDD(a) ... as
 * 180/Pi*ArcSin(a) ...
 */
public class FindRoot extends AbstractFunctionEvaluator {
	@Override
	public IExpr evaluate(IAST ast) {
		return super.evaluate((IAST) radians(ast));
	}

	static IExpr radians(IExpr e) {
		if (!(e instanceof IAST)) return e;
		IAST a = ((IAST) e).copy();
		for (int i = 1; i < a.size(); i++) a.set(i, radians(a.get(i)));
		String h = a.head().toString(), rad = h.substring(0, Math.max(0, h.length() - 2));
		if (a.size() != 2 || !h.endsWith("DD") || !rad.matches("(Arc)?(Sin|Cos|Tan|Cot)")) return a;
		if (rad.startsWith("Arc")) return F.Times(F.integer(180), F.Power(F.Pi, F.CN1), new AST(F.$s(rad), a.arg1()));
		return new AST(F.$s(rad), F.Times(a.arg1(), F.Pi, F.Power(F.integer(180), F.CN1)));
	}
}
