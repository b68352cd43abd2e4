// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import java.math.BigInteger;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.ISignedNumber;

/** An exact integer of any size. */
public class IntegerSym implements IInteger, IFraction {
	final BigInteger value;

	public IntegerSym(BigInteger value) { this.value = value; }

	public static IntegerSym valueOf(long l) { return new IntegerSym(BigInteger.valueOf(l)); }

	@Override public BigInteger getBigNumerator() { return value; }
	@Override public BigInteger getBigDenominator() { return BigInteger.ONE; }
	@Override public IInteger getNumerator() { return this; }
	@Override public IInteger getDenominator() { return F.C1; }
	@Override public int intValue() { return value.intValue(); }
	@Override public double doubleValue() { return value.doubleValue(); }
	@Override public long toLong() { return value.longValueExact(); }
	@Override public ISignedNumber getIm() { return F.C0; }
	@Override public IntegerSym negative() { return new IntegerSym(value.negate()); }
	@Override public IExpr negate() { return negative(); }
	@Override public IExpr head() { return F.$s("Integer"); }

	/** {{prime, exponent}, ...} of the value (via Symja 3.0.0's FactorInteger). */
	public IAST factorInteger() { return (IAST) F.eval(new AST(F.$s("FactorInteger"), this)); }

	@Override public boolean isNumber() { return true; }
	@Override public boolean isInteger() { return true; }
	@Override public boolean isNegative() { return value.signum() < 0; }
	@Override public boolean isPositive() { return value.signum() > 0; }
	@Override public boolean isZero() { return value.signum() == 0; }
	@Override public boolean isOne() { return value.equals(BigInteger.ONE); }
	@Override public boolean isMinusOne() { return value.equals(BigInteger.ONE.negate()); }
	@Override public boolean isNumEqualInteger(IInteger i) { return value.equals(i.getBigNumerator()); }

	@Override public int compareTo(IExpr o) {
		// In this stub IntegerSym is itself an IFraction, unlike in Symja, so this branch also
		// catches integer operands and compares value*den with the other side's numerator.
		if (o instanceof IFraction) {
			IFraction f = (IFraction) o;
			return value.multiply(f.getBigDenominator()).compareTo(f.getBigNumerator());
		}
		return IInteger.super.compareTo(o);
	}
	@Override public boolean equals(Object o) { return o instanceof IntegerSym && ((IntegerSym) o).value.equals(value); }
	@Override public int hashCode() { return value.hashCode(); }
	@Override public String toString() { return value.toString(); }
}
