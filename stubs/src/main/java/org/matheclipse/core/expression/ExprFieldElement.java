// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.expression;

import org.apache.commons.math3.Field;
import org.apache.commons.math3.FieldElement;
import org.matheclipse.core.interfaces.IExpr;

/** An expression as a commons-math3 field element; the arithmetic is evaluated. */
public class ExprFieldElement implements FieldElement<ExprFieldElement> {
	public static final Field<ExprFieldElement> FIELD = new Field<ExprFieldElement>() {
		@Override public ExprFieldElement getZero() { return new ExprFieldElement(F.C0); }
		@Override public ExprFieldElement getOne() { return new ExprFieldElement(F.C1); }
		@Override public Class<? extends FieldElement<ExprFieldElement>> getRuntimeClass() { return ExprFieldElement.class; }
	};

	private final IExpr expr;

	public ExprFieldElement(IExpr e) { this.expr = e; }

	public IExpr getExpr() { return expr; }

	private static ExprFieldElement of(IExpr e) { return new ExprFieldElement(F.eval(e)); }

	@Override public ExprFieldElement add(ExprFieldElement a) { return of(F.Plus(expr, a.expr)); }
	@Override public ExprFieldElement subtract(ExprFieldElement a) { return of(F.Subtract(expr, a.expr)); }
	@Override public ExprFieldElement negate() { return of(F.Negate(expr)); }
	@Override public ExprFieldElement multiply(int n) { return of(F.Times(F.integer(n), expr)); }
	@Override public ExprFieldElement multiply(ExprFieldElement a) { return of(F.Times(expr, a.expr)); }
	@Override public ExprFieldElement divide(ExprFieldElement a) {
		if (a.expr.isZero()) throw new ArithmeticException("division by zero");
		return of(F.Divide(expr, a.expr));
	}
	@Override public ExprFieldElement reciprocal() { return of(F.Power(expr, F.CN1)); }
	@Override public Field<ExprFieldElement> getField() { return FIELD; }

	@Override public boolean equals(Object o) { return o instanceof ExprFieldElement && ((ExprFieldElement) o).expr.equals(expr); }
	@Override public int hashCode() { return expr.hashCode(); }
	@Override public String toString() { return expr.toString(); }
}
