// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractArgMultiple;
import org.matheclipse.core.interfaces.IExpr;

/** Built-in Times: evaluated by Symja 3.0.0 (null when it stays unevaluated). */
public class Times extends AbstractArgMultiple {
	/** The product of two factors. */
	public IExpr binaryOperator(IExpr o0, IExpr o1) {
		return builtin(o0, o1);
	}
}
