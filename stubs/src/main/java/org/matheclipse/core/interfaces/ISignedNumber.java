// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.interfaces;

/** A real number (exact or machine). */
public interface ISignedNumber extends INumber {
	double doubleValue();
	/** The value as long; ArithmeticException when it is not an integer in range. */
	long toLong();
	default int toInt() {
		long l = toLong();
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) throw new ArithmeticException("not an int: " + this);
		return (int) l;
	}
	default boolean isGreaterThan(ISignedNumber that) { return compareTo(that) > 0; }
	default boolean isLessThan(ISignedNumber that) { return compareTo(that) < 0; }
	@Override default ISignedNumber getRe() { return this; }
}
