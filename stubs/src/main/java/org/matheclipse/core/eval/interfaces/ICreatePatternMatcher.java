// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.interfaces;

import org.matheclipse.core.interfaces.IExpr;

public interface ICreatePatternMatcher {
	Object[] createPatternMatcher(IExpr lhs, IExpr rhs, boolean setDelayed);
}
