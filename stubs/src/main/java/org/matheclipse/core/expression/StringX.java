// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IStringX;

/** A string; prints as its raw text. */
public class StringX implements IStringX {
	final String text;

	StringX(String text) { this.text = text; }

	@Override public IExpr head() { return F.$s("String"); }
	@Override public boolean equals(Object o) { return o instanceof StringX && ((StringX) o).text.equals(text); }
	@Override public int hashCode() { return text.hashCode(); }
	@Override public String toString() { return text; }
}
