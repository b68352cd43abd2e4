package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

/**
 * BinomialDistributionAccumulated
 * <p/>
 * This class is a custom implementation
 * and represents k <= K
 * <p/>
 * For numeric arguments p, k and n will be checked and
 * the cumulative probability will be calculated.
 * Otherwise the methods return null.
 */
public class BinomialDistributionAccumulated
    extends AbstractFunctionEvaluator {
  /**
   * Cumulative form P(X <= k) for BinomialDistributionAccumulated[n, p, k].
   */
  @Override
  public IExpr evaluate(final IAST ast) {
    // check number of arguments - must be 3
    if (ast.size() != 4) {
      return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    } else {
      IExpr n = ast.arg1(); // number of trials
      IExpr p = F.evaln(ast.arg2()); // probability
      IExpr k = ast.arg3(); // number of successes
      // symbolic arguments are not evaluated
      if (n.isSymbol() || p.isSymbol() || k.isSymbol()) {
        // Unlike BinomialDistribution, symbolic input yields null instead of a formula.
        return null;
        // return precalculated value
      } else if (
          // bounds check for p
          !(F.eval(F.Or(F.Less(p, F.C0),
              F.Greater(p, F.C1))).isFalse() &&
              // 0 <= k <= n
              F.eval(F.LessEqual(k, n)).isTrue() &&
              F.eval(F.Less(n, F.C0)).isFalse() &&
              F.eval(F.Less(k, F.C0)).isFalse() &&
              // integer check for n and k
              MathDataHelper.isNumInteger(n) &&
              MathDataHelper.isNumInteger(k))) {
        // Same validation as BinomialDistribution: 0 <= p <= 1, 0 <= k <= n, with n and k
        // integers.
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
      } else {
        if ((n instanceof INumber) && (k instanceof INumber) && (p instanceof INumber)) {
          int numSamples = ((INumber) n).getRe().toInt();
          int numberOfSuccesses = ((INumber) k).getRe().toInt();
          double probabilityOfSuccess = ((INumber) p).getRe().doubleValue();
          org.apache.commons.math3.distribution.BinomialDistribution binomialDistribution =
              new org.apache.commons.math3.distribution.BinomialDistribution(
                  numSamples,
                  probabilityOfSuccess
              );
          // Example: n=2, p=0.5, k=1 gives 0.25 + 0.5 = 0.75.
          return F.num(binomialDistribution.cumulativeProbability(numberOfSuccesses));
        }
        // Valid but non-numeric, non-symbolic arguments also give null.
        return null;
      }
    }
  }
}
