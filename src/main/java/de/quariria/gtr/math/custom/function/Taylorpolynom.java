/*
 * Builds the Taylor polynomial of f around a up to order n as an engine function. After the
 * argument checks, one derivative is carried through the loop and differentiated once more per
 * step. Each derivative is evaluated at a, and value/k! * (x - a)^k is added to a Plus node, which
 * is expanded at the end. Example: f = x^2, n = 2, a = 1 gives the values 1, 2, 2, so 1 + 2(x-1) +
 * (x-1)^2, which expands back to x^2.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Taylorpolynom[f, x, n(, a = 0)], the sum of f^(k)(a)/k! * (x - a)^k for k = 0..n.
 */
public class Taylorpolynom extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        // ast.size() counts the head, so this allows three or four arguments: a symbol as the
        // variable and a non-negative integer order.
        if (ast.size() < 4 || ast.size() > 5 || !ast.arg2().isSymbol() || !MathDataHelper.isNumInteger(ast.arg3())
                || MathDataHelper.getNumInteger(ast.arg3()).signum() < 0) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr var = ast.arg2();
        int order = MathDataHelper.getNumInteger(ast.arg3()).intValue();
        // Without a fourth argument the expansion point is 0.
        IExpr a = ast.size() == 5 ? ast.arg4() : F.C0;
        IExpr derivative = ast.arg1();
        IAST sum = F.Plus();
        for (int k = 0; k <= order; k++) {
            // Step 0 uses f itself, so order 0 gives just f(a).
            if (k > 0) {
                derivative = F.eval(F.D(derivative, var));
            }
            // If the derivative can't be calculated at a (for example 1/x at 0), the whole call
            // fails with a as the message text.
            IExpr value = F.eval(F.ReplaceAll(derivative, F.Rule(var, a)));
            if (!MathDataHelper.isCalculableExpression(value)) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_FUNCTION_NOT_DEFINED_FOR_VALUE,
                        a.toString());
            }
            sum.add(F.Times(value, F.Power(F.Factorial(F.integer(k)), F.CN1), F.Power(F.Subtract(var, a), F.integer(k))));
        }
        return F.Expand(sum);
    }
}
