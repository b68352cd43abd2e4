/*
 * Formats each solution of the inherited solver as a rule from variable to value, rejecting
 * solutions that are truly complex.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.expression.ComplexNum;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;

public class Solve extends AbstractSolve {

    @Override
    protected IExpr getFormattedResult(IExpr var, IExpr value) {
        IExpr result;
        IExpr eval = F.evaln(value);

        // An imaginary part under 1e-15 in magnitude is dropped as rounding noise, so 2.0 + 1e-17
        // i yields var -> 2.0; that real part stays a decimal, while other values go through
        // tryCastToInt.
        if (eval instanceof ComplexNum) {
            if (Math.abs(((ComplexNum) eval).getIm().doubleValue()) < 1e-15) {
                result = F.Rule(var, ((ComplexNum) eval).getRe());
            } else {
                result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_IMAGINARY_RESULTS);
            }
        } else {
            result = F.Rule(tryCastToInt(var), tryCastToInt(value));
        }

        return result;
    }
}
