// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.interfaces;

public interface INum extends ISignedNumber {
	int intValue();
	double getRealPart();
	@Override long toLong();
}
