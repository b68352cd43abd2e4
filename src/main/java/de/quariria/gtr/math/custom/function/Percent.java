/*
 * Rewrites a one-argument call as the argument times 1/100 and leaves the engine to simplify it.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Percent[x] = x/100 (the postfix operator x%).
 */
public class Percent extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // An exact rational factor keeps exact input exact, so 50% becomes 1/2 rather than 0.5.
        return F.Times(ast.arg1(), F.Power(F.integer(100), F.CN1));
    }
}
