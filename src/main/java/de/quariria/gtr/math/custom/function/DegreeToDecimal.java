package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * DegreeToDecimal[d, m, s] = d + m/60 + s/3600: degrees, minutes and seconds as decimal degrees
 * (minutes and seconds may be left out).
 */
public class DegreeToDecimal extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() < 2 || ast.size() > 4) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr result = ast.arg1();
        if (ast.size() > 2) {
            result = F.Plus(result, F.Times(ast.arg2(), F.Power(F.integer(60), F.CN1)));
        }
        if (ast.size() > 3) {
            result = F.Plus(result, F.Times(ast.arg3(), F.Power(F.integer(3600), F.CN1)));
        }
        return result;
    }
}
