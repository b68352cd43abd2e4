// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import org.matheclipse.core.interfaces.IComplex;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;

/** An exact complex number re + im*I with rational parts. */
public class ComplexSym implements IComplex {
	final IFraction re, im;

	ComplexSym(IFraction re, IFraction im) { this.re = re; this.im = im; }

	@Override public IFraction getRe() { return re; }
	@Override public IFraction getIm() { return im; }
	@Override public ComplexSym negative() { return new ComplexSym(re.negative(), im.negative()); }
	@Override public IExpr negate() { return negative(); }
	@Override public IExpr head() { return F.$s("Complex"); }
	@Override public boolean isNumber() { return true; }
	@Override public boolean isComplex() { return true; }
	@Override public boolean equals(Object o) { return o instanceof ComplexSym && ((ComplexSym) o).re.equals(re) && ((ComplexSym) o).im.equals(im); }
	@Override public int hashCode() { return re.hashCode() * 31 + im.hashCode(); }
	@Override public String toString() { return OutputForm.complexText(re, im); }
}
