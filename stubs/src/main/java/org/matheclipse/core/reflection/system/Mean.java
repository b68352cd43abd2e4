// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractTrigArg1;

/** Built-in Mean: evaluated by Symja 3.0.0 after the one-argument dispatch of AbstractTrigArg1. */
public class Mean extends AbstractTrigArg1 {
}
