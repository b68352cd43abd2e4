/*
 * Evaluates a one-argument call by rewriting it to the engine's two-argument Log with base 10.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Log10[x], the logarithm to base 10; exact where it can be, Log10[1000] = 3.
 */
public class Log10 extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // Putting the base first lets the engine reduce exact powers of ten, so Log[10, 1000]
        // becomes the integer 3.
        return F.Log(F.C10, ast.arg1());
    }
}
