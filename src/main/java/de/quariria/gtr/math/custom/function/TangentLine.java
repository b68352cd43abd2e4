/*
 * Builds the tangent to f at x0 as an expanded linear expression in the given variable.
 * valueAndSlope, which NormalLine also uses, first puts the workspace functions from AppMath's
 * function manager into f. It then evaluates f and its derivative at x0, and the line is built
 * only when both are calculable.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

import unnamed.AppMath;

/**
 * TangentLine[f, x, x0] = f(x0) + f'(x0)*(x - x0), expanded.
 */
public class TangentLine extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() != 4) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr var = ast.arg2();
        IExpr x0 = ast.arg3();
        IExpr[] point = valueAndSlope(ast.arg1(), var, x0);
        if (point == null) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_FUNCTION_NOT_DEFINED_FOR_VALUE,
                    x0.toString());
        }
        // For f = x^2 at x0 = 1, value 1 and slope 2 give 1 + 2*(x - 1), which expands to 2*x - 1.
        return F.Expand(F.Plus(point[0], F.Times(point[1], F.Subtract(var, x0))));
    }

    /**
     * f(x0) and f'(x0), with the workspace's functions put in first; null where either is not
     * defined.
     */
    static IExpr[] valueAndSlope(IExpr func, IExpr var, IExpr x0) {
        // Each workspace function's replacement rule is applied in turn, so calls to user-defined
        // functions inside f are expanded before differentiating.
        for (Function f : AppMath.instance.functionManager.getFunctions()) {
            func = F.eval(F.ReplaceAll(func, f.getReplacementRule()));
        }
        IExpr value = F.eval(F.ReplaceAll(func, F.Rule(var, x0)));
        // The derivative is taken symbolically before x0 is substituted; substituting first would
        // leave a constant whose derivative is 0.
        IExpr slope = F.eval(F.ReplaceAll(F.D(func, var), F.Rule(var, x0)));
        // A value that still contains the variable, as when x0 is the variable itself, or that
        // MathDataHelper does not accept as calculable, counts as undefined.
        if (!MathDataHelper.isCalculableExpression(value) || !MathDataHelper.isCalculableExpression(slope)
                || !value.isFree(var, true) || !slope.isFree(var, true)) {
            return null;
        }
        return new IExpr[] {value, slope};
    }
}
