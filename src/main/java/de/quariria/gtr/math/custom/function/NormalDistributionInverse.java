/*
 * Returns the quantile of a normal distribution for a given probability. Mu and sigma come from
 * the arguments or default to 0 and 1.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * NormalDistributionInverse[area, mu = 0, sigma = 1], the x with P(X <= x) = area.
 */
public class NormalDistributionInverse extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() < 2 || ast.size() > 4) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // values holds {area, mu, sigma}; null means a non-real argument and leaves the call
        // unevaluated.
        double[] values = NormalDistribution.realValues(ast, 1, 0, 1);
        if (values == null) {
            return null;
        }
        // The area must lie strictly between 0 and 1, where the quantile is finite, and sigma must
        // be positive; for example, area 0.5 gives mu.
        if (values[0] <= 0 || values[0] >= 1 || values[2] <= 0) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return F.num(new org.apache.commons.math3.distribution.NormalDistribution(values[1], values[2])
                .inverseCumulativeProbability(values[0]));
    }
}
