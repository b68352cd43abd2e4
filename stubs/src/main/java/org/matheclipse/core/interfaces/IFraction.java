// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.interfaces;

/** An exact rational (IntegerSym is one too, with denominator 1). */
public interface IFraction extends ISignedNumber {
	java.math.BigInteger getBigNumerator();
	java.math.BigInteger getBigDenominator();
	IInteger getNumerator();
	IInteger getDenominator();
	@Override IFraction negative();
}
