/*
 * Rewrites a one-argument call as the power E^arg, e.g. EPow(2) becomes E^2, and returns it for
 * further evaluation; any other argument count yields the argument-error message.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Rewrites EPow(x) as e^x.
 */
public class EPow extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return F.Power(F.E, ast.get(1));
    }

}
