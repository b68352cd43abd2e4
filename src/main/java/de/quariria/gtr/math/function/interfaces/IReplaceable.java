package de.quariria.gtr.math.function.interfaces;

import org.matheclipse.core.interfaces.IExpr;

/**
 * Implementers supply a rule for substituting their definition into expressions.
 */
public interface IReplaceable {

	/**
	 * Returns an expression representing some name and some definition.
	 * <p>
	 * Examples: {@code f(x) := x*x}, {@code x := sqrt(2)}, {@code M := {1,2;3,4}}.
	 */
	public IExpr getReplacementRule();
}
