// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval.exception;

import org.matheclipse.core.interfaces.IAST;

public class Validate {
	/** ast itself when ast.size() (head included) is size, else IllegalArgumentException. */
	public static IAST checkSize(IAST ast, int size) {
		if (ast.size() != size) {
			throw new IllegalArgumentException("Expected " + (size - 1) + " arguments in " + ast);
		}
		return ast;
	}
}
