/*
 * Rewrites a two-argument subtraction as a plus b times -1, so the engine simplifies it as an
 * ordinary sum.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Subtract[a, b] = a + (-1)*b.
 */
public class Subtract extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        // Any other argument count raises an argument error instead of leaving the call
        // unevaluated.
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return F.Plus(ast.arg1(), F.Times(F.CN1, ast.arg2()));
    }
}
