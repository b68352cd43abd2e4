// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval;

/** The namespace the engine searches (the program adds its evaluator packages to it). */
public class SystemNamespace extends Namespace {
	public static final SystemNamespace DEFAULT = new SystemNamespace();
}
