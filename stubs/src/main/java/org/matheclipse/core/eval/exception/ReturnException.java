// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.exception;

import org.matheclipse.core.interfaces.IExpr;

/** Carries the value of Return[x] out of an evaluation. */
public class ReturnException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final IExpr value;

	public ReturnException(IExpr value) {
		this.value = value;
	}

	public IExpr getValue() {
		return value;
	}
}
