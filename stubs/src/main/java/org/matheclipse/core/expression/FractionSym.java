// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import java.math.BigInteger;

import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.ISignedNumber;

/** An exact rational n/d in lowest terms, d &gt; 1 (integral values are IntegerSym). */
public class FractionSym implements IFraction {
	final BigInteger num, den;

	FractionSym(BigInteger num, BigInteger den) { this.num = num; this.den = den; }

	/** n/d reduced; an IntegerSym when d divides n. */
	public static IFraction valueOf(BigInteger n, BigInteger d) {
		if (d.signum() == 0) throw new ArithmeticException("division by zero");
		if (d.signum() < 0) { n = n.negate(); d = d.negate(); }
		BigInteger g = n.gcd(d);
		if (g.signum() != 0 && !g.equals(BigInteger.ONE)) { n = n.divide(g); d = d.divide(g); }
		// When d divides n, this stub returns an IntegerSym and lets it pass as an IFraction; in
		// Symja an integer implements IInteger but not IFraction.
		return d.equals(BigInteger.ONE) ? new IntegerSym(n) : new FractionSym(n, d);
	}

	@Override public BigInteger getBigNumerator() { return num; }
	@Override public BigInteger getBigDenominator() { return den; }
	@Override public IInteger getNumerator() { return new IntegerSym(num); }
	@Override public IInteger getDenominator() { return new IntegerSym(den); }
	@Override public double doubleValue() { return new java.math.BigDecimal(num).divide(new java.math.BigDecimal(den), java.math.MathContext.DECIMAL64).doubleValue(); }
	@Override public long toLong() { throw new ArithmeticException("not an integer: " + this); }
	@Override public ISignedNumber getIm() { return F.C0; }
	@Override public FractionSym negative() { return new FractionSym(num.negate(), den); }
	@Override public IExpr negate() { return negative(); }
	@Override public IExpr head() { return F.$s("Rational"); }

	@Override public boolean isNumber() { return true; }
	@Override public boolean isFraction() { return true; }
	@Override public boolean isNegative() { return num.signum() < 0; }
	@Override public boolean isPositive() { return num.signum() > 0; }

	@Override public int compareTo(IExpr o) {
		if (o instanceof IFraction) {
			IFraction f = (IFraction) o;
			return num.multiply(f.getBigDenominator()).compareTo(f.getBigNumerator().multiply(den));
		}
		return IFraction.super.compareTo(o);
	}
	@Override public boolean equals(Object o) {
		return o instanceof FractionSym && ((FractionSym) o).num.equals(num) && ((FractionSym) o).den.equals(den);
	}
	@Override public int hashCode() { return num.hashCode() * 31 + den.hashCode(); }
	@Override public String toString() { return num + "/" + den; }
}
