// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.reflection.system;

import java.math.BigInteger;

import org.matheclipse.core.eval.interfaces.AbstractTrigArg1;

/** Built-in Factorial: evaluated by Symja 3.0.0 after the one-argument dispatch of AbstractTrigArg1. */
public class Factorial extends AbstractTrigArg1 {
	/** n! of a non-negative n. */
	public static BigInteger factorial(BigInteger n) {
		BigInteger r = BigInteger.ONE;
		for (BigInteger i = BigInteger.valueOf(2); i.compareTo(n) <= 0; i = i.add(BigInteger.ONE)) r = r.multiply(i);
		return r;
	}
}
