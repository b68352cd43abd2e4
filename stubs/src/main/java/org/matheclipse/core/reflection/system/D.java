// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import java.util.HashMap;
import java.util.Map;

import org.matheclipse.core.convert.Symja3;
import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.reflection.system.rules.DerivativeRules;

/**
 * Built-in D by Symja 3.0.0. Functions with a rule in DerivativeRules.RULES are renamed for Symja 3.0.0 (so it
 * leaves Derivative(1)[f][g] in the result), and those terms are replaced by the rule's body at g, times nothing
 * more: the chain rule factor is already there.
 */
public class D extends AbstractFunctionEvaluator {
	private static final String PREFIX = "DerivativeRule$";

	@Override
	public IExpr evaluate(IAST ast) {
		Map<String, IExpr> bodies = bodies();
		Map<String, String> rename = new HashMap<>();
		for (String f : bodies.keySet()) rename.put(f, PREFIX + f);
		IAST call = ast.copy();
		call.set(0, F.D);
		IExpr r = Symja3.evaluate(call, null, EvalEngine.get().isNumericMode(), rename);
		return r == null ? null : applyBodies(r, bodies);
	}

	/** Function name -&gt; body (in #1) of every rule Derivative(f) = Function(body). */
	static Map<String, IExpr> bodies() {
		Map<String, IExpr> m = new HashMap<>();
		for (IExpr rule : DerivativeRules.RULES) {
			if (rule instanceof IAST && ((IAST) rule).size() == 3) {
				IExpr lhs = ((IAST) rule).arg1(), rhs = ((IAST) rule).arg2();
				if (lhs instanceof IAST && ((IAST) lhs).size() == 2 && rhs instanceof IAST && ((IAST) rhs).size() == 2) {
					m.put(((IAST) lhs).arg1().toString(), ((IAST) rhs).arg1());
				}
			}
		}
		return m;
	}

	/** Derivative(1)[f][g] -&gt; body of f at g. */
	static IExpr applyBodies(IExpr e, Map<String, IExpr> bodies) {
		if (!(e instanceof IAST)) return e;
		IAST a = ((IAST) e).copy();
		for (int i = 1; i < a.size(); i++) a.set(i, applyBodies(a.get(i), bodies));
		if (a.size() == 2 && a.head() instanceof IAST) {
			IAST h = (IAST) a.head();
			if (h.size() == 2 && h.head() instanceof IAST && ((IAST) h.head()).head().equals(F.Derivative)
					&& ((IAST) h.head()).size() == 2 && ((IAST) h.head()).arg1().isOne()) {
				IExpr body = bodies.get(h.arg1().toString());
				if (body != null) return body.replaceAll(F.Rule(F.Slot1, a.arg1()));
			}
		}
		return a;
	}
}
