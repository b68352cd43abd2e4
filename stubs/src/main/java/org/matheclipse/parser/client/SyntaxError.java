// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.parser.client;

/** A text that does not parse. */
public class SyntaxError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SyntaxError(String message) {
		super(message);
	}
}
