// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.convert;

import java.util.TreeSet;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/** The user variables of an expression: symbols in argument positions that are neither built-ins nor constants. */
public class ExprVariables {
	private final TreeSet<String> names = new TreeSet<>();

	public ExprVariables(IExpr e) {
		collect(e);
	}

	private void collect(IExpr e) {
		if (e instanceof ISymbol) {
			ISymbol s = (ISymbol) e;
			if (!s.isConstant() && !Symja3.isBuiltin(s.getSymbolName()) && !s.getSymbolName().equals("#1")) {
				names.add(s.getSymbolName());
			}
		} else if (e instanceof IAST) {
			IAST a = (IAST) e;
			if (a.head() instanceof IAST) collect(a.head());
			for (IExpr arg : a) collect(arg);
		}
	}

	public IAST getVarList() {
		IAST list = F.List();
		for (String n : names) list.add(F.$s(n));
		return list;
	}
}
