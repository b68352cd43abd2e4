// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system.rules;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;

/** Derivative rules added at run time: ISet(Derivative(f), Function(body)); D and Derivative use them. */
public interface DerivativeRules {
	IAST RULES = F.List();
}
