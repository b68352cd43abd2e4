package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * NormalLine[f, x0], the normal to the graph of f (in x) at x0: f(x0) - (x - x0)/f'(x0). Where
 * the slope is 0 the normal is vertical and has no equation in x.
 */
public class NormalLine extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr x0 = ast.arg2();
        IExpr[] point = TangentLine.valueAndSlope(ast.arg1(), CountIf.X_VAR, x0);
        if (point == null) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_FUNCTION_NOT_DEFINED_FOR_VALUE,
                    x0.toString());
        }
        if (point[1].isZero()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NO_RESULT);
        }
        return F.Expand(F.Subtract(point[0], F.Times(F.Subtract(CountIf.X_VAR, x0), F.Power(point[1], F.CN1))));
    }
}
