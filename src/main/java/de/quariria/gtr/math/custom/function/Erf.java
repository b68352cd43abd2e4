/*
 * Extends the built-in error function: symbolic calls with a negative argument are rewritten by
 * odd symmetry, real numeric values come from Commons Math, and complex numeric evaluation yields
 * nothing.
 */
package de.quariria.gtr.math.custom.function;

import org.apache.commons.math3.exception.MaxCountExceededException;
import org.matheclipse.core.expression.ComplexNum;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Erf() function evaluator.
 */
public class Erf extends org.matheclipse.core.reflection.system.Erf {

    @Override
    public IExpr evaluate(final IAST lst) {
        // Erf(-2) becomes -Erf(2), so only non-negative arguments reach the base evaluator.
        if (lst.size() == 2 && lst.arg1().isNegative()) {
            return F.Erf(lst.arg1().negate()).negate();
        }
        return super.evaluate(lst);
    }

    @Override
    public IExpr numericEvalD1(final Num arg1) {
        Num result = null;
        try {
            result = Num.valueOf(org.apache.commons.math3.special.Erf.erf(arg1.getRealPart()));
        } catch (MaxCountExceededException ex) {
            // no numeric result if the evaluation does not converge
        }
        return result;
    }

    @Override
    public IExpr numericEvalDC1(final ComplexNum arg1) {
        // Returning null leaves complex numeric arguments unevaluated.
        return null;
    }
}
