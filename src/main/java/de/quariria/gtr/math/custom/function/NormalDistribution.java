package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

/**
 * NormalDistribution[x, mu = 0, sigma = 1], the density of the normal distribution at x.
 */
public class NormalDistribution extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() < 2 || ast.size() > 4) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        double[] values = realValues(ast, 1, 0, 1);
        if (values == null) {
            // a symbolic argument leaves the call unevaluated
            return null;
        }
        if (values[2] <= 0) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return F.num(new org.apache.commons.math3.distribution.NormalDistribution(values[1], values[2])
                .density(values[0]));
    }

    /**
     * The arguments as doubles, the missing trailing ones (mu, sigma) from defaults; null if one
     * of them is not a real number.
     */
    static double[] realValues(IAST ast, int required, double... defaults) {
        double[] values = new double[required + defaults.length];
        for (int i = 0; i < values.length; i++) {
            if (i + 1 < ast.size()) {
                IExpr value = F.evaln(ast.get(i + 1));
                if (!(value instanceof INumber) || value.isComplex() || value.isComplexNumeric()) {
                    return null;
                }
                values[i] = ((INumber) value).getRe().doubleValue();
            } else {
                values[i] = defaults[i - required];
            }
        }
        return values;
    }
}
