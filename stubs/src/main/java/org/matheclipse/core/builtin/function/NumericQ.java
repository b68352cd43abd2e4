// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.builtin.function;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;

/** NumericQ of Symja 3.0.0: true for numbers and numeric quantities such as Pi or Sqrt(2). */
public class NumericQ {
	public static final NumericQ CONST = new NumericQ();

	public boolean apply(IExpr e) {
		return F.eval(new AST(F.$s("NumericQ"), e)).isTrue();
	}
}
