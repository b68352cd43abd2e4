// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.interfaces;

public interface INumber extends IExpr {
	ISignedNumber getRe();
	ISignedNumber getIm();
	@Override INumber negative();
}
