package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * NthRoot[n, x] = x^(1/n). An odd root of a negative number is the real root, -(|x|^(1/n)), as
 * on a calculator.
 */
public class NthRoot extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr n = ast.arg1();
        IExpr x = ast.arg2();
        if (x.isNumber() && x.isNegative() && n.isInteger() && !F.evalTrue(F.Equal(F.Mod(n, F.C2), F.C0))) {
            return F.Times(F.CN1, F.Power(F.Times(F.CN1, x), F.Power(n, F.CN1)));
        }
        return F.Power(x, F.Power(n, F.CN1));
    }
}
