package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Divide[a, b] = a * b^-1. Kept as its own head until evaluated, so it is drawn as a fraction.
 */
public class Divide extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return F.Times(ast.arg1(), F.Power(ast.arg2(), F.CN1));
    }
}
