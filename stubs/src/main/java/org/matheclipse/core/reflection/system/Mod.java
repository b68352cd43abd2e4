// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import org.matheclipse.core.eval.interfaces.AbstractArgMultiple;

/** Built-in Mod: evaluated by Symja 3.0.0 after the two-argument dispatch of AbstractArgMultiple. */
public class Mod extends AbstractArgMultiple {
}
