// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import org.matheclipse.core.interfaces.IComplexNum;
import org.matheclipse.core.interfaces.IExpr;

/** A machine complex number. */
public class ComplexNum implements IComplexNum {
	final double re, im;

	ComplexNum(double re, double im) { this.re = re; this.im = im; }

	@Override public Num getRe() { return new Num(re); }
	@Override public Num getIm() { return new Num(im); }
	@Override public ComplexNum negative() { return new ComplexNum(-re, -im); }
	@Override public IExpr negate() { return negative(); }
	@Override public IExpr head() { return F.$s("Complex"); }
	@Override public boolean isNumber() { return true; }
	@Override public boolean isComplexNumeric() { return true; }
	@Override public boolean equals(Object o) {
		return o instanceof ComplexNum && Double.compare(((ComplexNum) o).re, re) == 0 && Double.compare(((ComplexNum) o).im, im) == 0;
	}
	@Override public int hashCode() { return Double.hashCode(re) * 31 + Double.hashCode(im); }
	@Override public String toString() { return OutputForm.complexText(getRe(), getIm()); }
}
