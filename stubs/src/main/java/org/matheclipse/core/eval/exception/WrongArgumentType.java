// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.exception;

import org.matheclipse.core.interfaces.IExpr;

public class WrongArgumentType extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WrongArgumentType(IExpr expr, String message) {
		super(message + ": " + expr);
	}
}
