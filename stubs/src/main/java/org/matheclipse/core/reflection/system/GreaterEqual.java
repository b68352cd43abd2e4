// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

/** Built-in GreaterEqual (see AbstractComparison), decided by Symja 3.0.0. */
public class GreaterEqual extends AbstractComparison {
}
