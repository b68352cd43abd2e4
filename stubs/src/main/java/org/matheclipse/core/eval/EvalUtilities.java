// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval;

import org.matheclipse.core.interfaces.IExpr;

/** Evaluates with the calling thread's engine. */
public class EvalUtilities {
	public EvalUtilities(boolean mathMLTagPrefix, boolean relaxedSyntax) {
	}

	public IExpr evaluate(IExpr e) {
		return EvalEngine.get().evaluate(e);
	}
}
