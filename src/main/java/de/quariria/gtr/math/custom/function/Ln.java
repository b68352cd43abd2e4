/*
 * Evaluates a one-argument call by rewriting it to the engine's Log of the same argument and
 * letting the engine simplify that.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Ln[x], the natural logarithm.
 */
public class Ln extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        // Size counts the head, so 2 means exactly one argument; any other count raises an
        // argument error.
        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return F.Log(ast.arg1());
    }
}
