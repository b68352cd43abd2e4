// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.INum;
import org.matheclipse.core.interfaces.ISignedNumber;

/** A machine real; prints as Double.toString. */
public class Num implements INum {
	final double value;

	Num(double value) { this.value = value; }

	public static Num valueOf(double d) { return new Num(d); }

	public boolean isInfinite() { return Double.isInfinite(value) || Double.isNaN(value); }
	public IInteger round() { return F.integer(Math.round(value)); }
	@Override public double getRealPart() { return value; }
	@Override public double doubleValue() { return value; }
	@Override public int intValue() { return (int) value; }
	@Override public long toLong() {
		if (value != Math.rint(value) || Math.abs(value) >= 9.2E18) throw new ArithmeticException("not a long: " + value);
		return (long) value;
	}
	@Override public ISignedNumber getIm() { return new Num(0.0); }
	@Override public Num negative() { return new Num(-value); }
	@Override public IExpr negate() { return negative(); }
	@Override public IExpr head() { return F.$s("Real"); }

	@Override public boolean isNumber() { return true; }
	@Override public boolean isNumeric() { return true; }
	@Override public boolean isNumIntValue() { return value == Math.rint(value) && !Double.isInfinite(value); }
	@Override public boolean isNegative() { return value < 0; }
	@Override public boolean isPositive() { return value > 0; }
	@Override public boolean isZero() { return value == 0; }
	@Override public boolean isOne() { return value == 1; }
	@Override public boolean isMinusOne() { return value == -1; }
	@Override public boolean isNumEqualInteger(IInteger i) { return value == i.doubleValue(); }

	@Override public boolean equals(Object o) { return o instanceof Num && Double.compare(((Num) o).value, value) == 0; }
	@Override public int hashCode() { return Double.hashCode(value); }
	@Override public String toString() { return Double.toString(value); }
}
