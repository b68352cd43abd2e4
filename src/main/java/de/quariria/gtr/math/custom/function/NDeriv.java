/*
 * Evaluates NDeriv[f, x0] or NDeriv[f, x0, n]: f is differentiated n times (default 1) with
 * respect to the fixed symbol x using the library D, with Piecewise.getDerivative as a fallback
 * when D yields null for a piecewise expression. The point x0, which may be a list, is evaluated
 * numerically and then substituted for x, through Piecewise.replace when f is piecewise and
 * ReplaceAll otherwise. Bad arguments, a failed derivative and a non-calculable value each raise
 * their own message.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * NDeriv[f, x0, n]<br/>
 * evaluates the derivative of <i>n</i>-th order (default 1) of <i>f</i> with respect to <i>x</i> at <i>x0</i>.
 */
public class NDeriv extends org.matheclipse.core.reflection.system.D {

    public static final IExpr X_VAR = F.predefinedSymbol("x");

    public NDeriv() {
    }

    /**
     * Get variable to use in NDeriv-Expression.
     */
    public static IExpr getVariable(final IAST ast) {
        // Ignores its argument; the variable is always x.
        return X_VAR;
    }

    @Override
    public IExpr evaluate(final IAST ast) {
        IExpr argument;

        if (ast.size() < 3 || ast.size() > 4) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {
            IExpr variable = X_VAR;
            IExpr derivative;
            // Evaluating first lets expressions that evaluate to numbers pass the numeric check.
            derivative = F.evaln(ast.arg2());
            boolean isNaN = false;
            // A list point is accepted only if every leaf is numeric.
            if (derivative.isList()) {
                for (IExpr temp : derivative.leaves()) {
                    if (!temp.isNumeric()) {
                        isNaN = true;
                        break;
                    }
                }
            } else {
                isNaN = !derivative.isNumeric();
            }
            if (isNaN) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }

            // An order of 0 or below skips the loop, so f itself is evaluated at x0.
            int order = 1;
            if (ast.size() == 4) {
                try {
                    order = getIntegerValueFromExpression(ast.arg3());
                } catch (Exception e) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            }

            IExpr result = ast.arg1();
            for (int numberOfDerivation = 0; numberOfDerivation < order; numberOfDerivation++) {
                IExpr previous = result;
                result = super.evaluate(new AST(F.D, result, variable));
                if (result == null) {
                    // The piecewise head is looked up by the lowercased class name; only that head
                    // gets the fallback, and any other null result raises the derivative message.
                    if (previous.head().equals(F.PREDEFINED_SYMBOLS_MAP.get(Piecewise.class.getSimpleName().toLowerCase()))) {
                        result = Piecewise.getDerivative((IAST) previous);
                    }
                    if (result == null) {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DERIVATIVE);
                    }
                }
            }

            IAST rule = F.Rule(variable, derivative);

            // This tests the head of the original f, not of the derivative.
            if (ast.arg1().head().equals(F.PREDEFINED_SYMBOLS_MAP.get(Piecewise.class.getSimpleName().toLowerCase()))) {
                argument = Piecewise.replace((IAST) result, rule);
            } else {
                argument = F.eval(F.ReplaceAll(result, rule));
            }

            if (!MathDataHelper.isCalculableExpression(argument)) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_FUNCTION_NOT_DEFINED_FOR_VALUE,
                        ast.arg2().toString());
            }
        }

        return argument;
    }

    private int getIntegerValueFromExpression(final IExpr expression) throws Exception {

        int result;

        if (!MathDataHelper.isNumInteger(expression)) {
            throw new Exception("");
        }

        result = MathDataHelper.getNumInteger(expression).intValue();
        return result;
    }
}
