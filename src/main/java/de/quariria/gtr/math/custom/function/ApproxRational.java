/*
 * Turns a numeric expression into a nearby rational number. The argument is evaluated numerically,
 * and an integer result is returned as it is. A real result is approximated by BigFraction within
 * the tolerance and returned either as an integer or as a string of the form numerator /
 * denominator. A wrong argument count, input that cannot be calculated, or a tolerance outside 0
 * to 1 yields a raised message expression.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.math.helper.BigFraction;
import de.quariria.gtr.math.helper.MathDataHelper;

import java.math.BigInteger;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApproxRational extends AbstractFunctionEvaluator {

  /**
   * default tolerance of the approximation
   */
  private static final IExpr STANDARD_TOLERANCE = Num.valueOf(0.00000005);

  /**
   * default logger
   */
  private static final Logger LOG = LoggerFactory.getLogger(Term.class);

  /**
   * Closest rational in fraction format for number z:
   * ApproxRational[z] or ApproxRational[z, tolerance]
   */
  @Override
  public IExpr evaluate(final IAST ast) {
    IExpr result;
    // ast.size() counts the head, so 2 or 3 means one or two arguments: the number and an optional
    // tolerance.
    if (ast.size() < 2 || ast.size() > 3) {
      result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
      // arg1 calculable?
    } else if (ast.arg1() instanceof MessageExpression
        || !MathDataHelper.isCalculableExpression(ast.arg1())) {
      result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NOT_A_NUMBER);
    } else {
      // arg2 is optional: tolerance
      IExpr tolerance = STANDARD_TOLERANCE;
      // A second argument that is not a number is ignored, and the default tolerance stays in
      // effect instead of raising an error.
      if (ast.size() > 2 && ast.arg2().isNumber()) {
        tolerance = ast.arg2();
      }
      result = F.evaln(ast.arg1());
      // evaluate tolerance
      IExpr toleranceEvaluated = F.evaln(tolerance);
      // evaluate result
      if (!result.isInteger()) {
        // Only a real Num is approximated; other non-integer results, such as complex values, fall
        // to the branch that returns the original argument unevaluated.
        if (result instanceof Num && toleranceEvaluated instanceof Num) {
          Num tolerateNum = (Num) toleranceEvaluated;
          // tolerance must be between 0 and 1
          if (tolerateNum.isLessThan(F.C0) || tolerateNum.isGreaterThan(F.C1)) {
            // Both bounds are inclusive, so tolerances of exactly 0 and 1 are accepted.
            result = MessageExpression
                .raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
          } else {
            // The denominator is capped at Integer.MAX_VALUE, and the tolerance decides how close
            // the fraction must be.
            BigFraction bigFraction = new BigFraction(
                ((Num) result).doubleValue(),
                tolerateNum.doubleValue(),
                Integer.MAX_VALUE);
            Object[] params = {ast.arg1(), bigFraction.getNumerator(),
                bigFraction.getDenominator()};
            // A fraction such as 3 over 4 is returned as the string "3 / 4", not as a rational
            // number; a denominator of 1 or a numerator of 0 gives a plain integer instead.
            if (BigInteger.ONE.equals(bigFraction.getDenominator())
                || BigInteger.ZERO.equals(bigFraction.getNumerator())) {
              // return integer in case of denominator 1 or numerator 0
              result = F.integer(bigFraction.getNumerator());
            } else {
              // return fraction
              result = F.stringx(bigFraction.getNumerator() + " / " + bigFraction.getDenominator());
            }
          }
        } else {
          // not numeric: return argument unchanged
          result = ast.arg1();
        }
      }
    }
    return result;
  }
}
