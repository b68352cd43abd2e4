// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;

/** Built-in Simplify: evaluated by Symja 3.0.0 (null when it stays unevaluated). */
public class Simplify extends AbstractFunctionEvaluator {
}
