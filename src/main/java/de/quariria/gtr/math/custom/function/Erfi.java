/*
 * Rewrites the imaginary error function only for complex arguments, as Complex(0, 0 - Erf(I*z));
 * any other argument yields null and stays unevaluated.
 */
package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Erfi() function evaluator.
 */
public class Erfi extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() == 2 && ast.arg1().isComplex()) {
            return F.Complex(F.C0, F.Subtract(F.C0, F.Erf(F.Times(F.I, ast.arg1()))));
        }
        return null;
    }
}
