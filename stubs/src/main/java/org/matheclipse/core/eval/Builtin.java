// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;

/** Evaluator of a built-in with no class of its own: the call is evaluated by Symja 3.0.0. */
public final class Builtin extends AbstractFunctionEvaluator {
}
