package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Derivative[f, x(, n = 1)], the n-th derivative of f with respect to x. Every other form is the
 * built-in Derivative (Derivative[f], as in the derivative rules).
 */
public class Derivative extends org.matheclipse.core.reflection.system.Derivative {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() < 3 || ast.size() > 4) {
            return super.evaluate(ast);
        }
        int order = 1;
        if (ast.size() == 4) {
            if (!MathDataHelper.isNumInteger(ast.arg3()) || MathDataHelper.getNumInteger(ast.arg3()).signum() < 0) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
            order = MathDataHelper.getNumInteger(ast.arg3()).intValue();
        }
        IExpr result = ast.arg1();
        for (int i = 0; i < order; i++) {
            IExpr derivative = F.eval(F.D(result, ast.arg2()));
            if (derivative == null || F.D.equals(derivative.head())) {
                // D gives no result: a piecewise function has its own derivative
                derivative = result.isAST() && F.Piecewise.equals(result.head()) ? Piecewise.getDerivative((IAST) result) : null;
                if (derivative == null) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DERIVATIVE);
                }
            }
            result = derivative;
        }
        return result;
    }
}
