/*
 * Computes the probability that a normal variable lies between lower and upper as the difference
 * of two cumulative probabilities. It reads the arguments through NormalDistribution.realValues,
 * where mu defaults to 0 and sigma to 1.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * NormalDistributionAccumulated[lower, upper, mu = 0, sigma = 1] = P(lower <= X <= upper).
 */
public class NormalDistributionAccumulated extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if (ast.size() < 3 || ast.size() > 5) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // Two required values plus the defaults 0 and 1 give {lower, upper, mu, sigma}. A null
        // result means a non-real argument and leaves the call unevaluated.
        double[] values = NormalDistribution.realValues(ast, 2, 0, 1);
        if (values == null) {
            return null;
        }
        // Sigma must be positive and lower must not exceed upper; equal bounds give 0.
        if (values[3] <= 0 || values[0] > values[1]) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        org.apache.commons.math3.distribution.NormalDistribution distribution =
                new org.apache.commons.math3.distribution.NormalDistribution(values[2], values[3]);
        return F.num(distribution.cumulativeProbability(values[1]) - distribution.cumulativeProbability(values[0]));
    }
}
