package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

/**
 * BinomialDistribution
 * <p/>
 * This class is a custom implementation
 * for special binomial distribution cases:
 * <p/>
 * BinomialDistribution[n, p, k].
 * <p/>
 * For numeric arguments p, k and n will be checked and
 * the probability will be calculated.
 * Otherwise the product function of binomial,
 * power and power will be returned.
 */
public class BinomialDistribution extends AbstractFunctionEvaluator {

  /**
   * BinomialDistribution[n, p, k]. The size includes the head, hence 4 for three arguments.
   */
  @Override
  public IExpr evaluate(final IAST ast) {
    // check number of arguments - must be 3
    if (ast.size() != 4) {
      return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    } else {
      IExpr n = ast.arg1(); // number of trials
      // Only p is evaluated numerically. n and k stay as given, so the symbol checks see them
      // unevaluated.
      IExpr p = F.evaln(ast.arg2()); // probability
      IExpr k = ast.arg3(); // number of successes
      // return function
      if (n.isSymbol() || p.isSymbol() || k.isSymbol()) {
        // With any symbolic argument, the formula Binomial(n,k) * p^k * (1-p)^(n-k) is returned
        // instead of a number.
        return F.Times(F.Binomial(n, k), F.Power(p, k), F.Power(F.Subtract(F.C1, p), F.Subtract(n, k)));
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
        // Raised unless 0 <= p <= 1, 0 <= k <= n and n, k are integers. A comparison that cannot
        // be decided also ends here.
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
      } else {
        // calculate binomial
        if ((n instanceof INumber) && (k instanceof INumber) && (p instanceof INumber)) {
          // toInt requires n and k to fit in an int. Example: n=10, p=0.5, k=3 gives 120/1024 =
          // 0.1171875.
          int numSamples = ((INumber) n).getRe().toInt();
          int numberOfSuccesses = ((INumber) k).getRe().toInt();
          double probabilityOfSuccess = ((INumber) p).getRe().doubleValue();
          org.apache.commons.math3.distribution.BinomialDistribution binomialDistribution =
              new org.apache.commons.math3.distribution.BinomialDistribution(
                  numSamples,
                  probabilityOfSuccess
              );
          return F.num(binomialDistribution.probability(numberOfSuccesses));
        } else {
          // return function
          return F.Times(F.Binomial(n, k), F.Power(p, k), F.Power(F.Subtract(F.C1, p), F.Subtract(n, k)));
        }
      }
    }
  }
}
