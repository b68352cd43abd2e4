/*
 * Runs the same fit as LinRegBx and changes only the title, the coefficient names (stat.m for the
 * slope) and the term order of the equation.
 */
package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;

/**
 * LinRegMx[X, Y(, Freq)]: the least-squares line y = m*x + b.
 */
public class LinRegMx extends LinRegBx {

    @Override
    protected String getTitle() {
        return "Linear Regression (mx+b)";
    }

    @Override
    protected void putCoefficients(double intercept, double slope) {
        put("stat.m", F.num(slope));
        put("stat.b", F.num(intercept));
    }

    @Override
    protected IExpr equation(double intercept, double slope) {
        return F.Plus(F.Times(F.num(slope), X), F.num(intercept));
    }
}
