package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * ComDenom checks expression for multiple fractions
 * and combine them to one fraction.
 *
 *
 *   Using algorithm:
 * 1. Expand expression
 * 2. Until one fraction was left
 * 2.1 Get a list of all plus type nodes
 * 2.2 Evaluate each child of plus, until divide operation was found in the first time
 * 2.3 Save denominator of this divide operation
 * 2.4 Put plus expression over this denominator
 */

public class ComDenom extends AbstractFunctionEvaluator {

  /**
   * MaxIterations no infinite loops
   */
  private final int MAX_ITERATIONS = 10;

  /**
   *
   * internal evaluation
   *
   * @param ast {@IAST}
   * @return result {@IExpr} cleared up fractions
   */
  @Override
  public IExpr evaluate(final IAST ast) {
    IExpr result;
    // check number of arguments - must be 2
    if (ast.size() != 2) {
      // Exactly one argument is expected, because the size includes the head.
      result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    } else {
      // expand
      result = F.eval(F.ExpandAll(ast.arg1()));
      if (result.isAST()) {
        int counter = 0;
        // cache expression
        IExpr expression = result;
        // are multiple fractions in term?
        while (countDenominators((IAST) result, 0) > 1) {
          // Each pass puts a sum over the denominator of one of its fraction terms. Example: a +
          // b/c becomes (a*c + b)/c.
          counter++;
          // abort endless loops
          if (counter >= MAX_ITERATIONS
              && result.toString().equals(expression.toString())) {
            break;
          }
          // cache expression
          expression = result;
          // get plus childs of actual expression
          IAST entities = getPlusASTs(result);
          // iterate over childs of current expression root
          for (IExpr entity : entities) {
            //  get divide child
            IExpr devisor = getDivideChild((IAST) entity);
            //  evaluate children
            if (devisor != null) {
              //  get all not divide compatible expression (remove that term, which have divide child)
              IAST reminderExpression = (IAST) entity.copy();
              //  copy immutable tree expressions and annihilate divide child in remind expression
              int devisorIndex = reminderExpression.indexOf(devisor);
              if (devisorIndex < 0) {
                // a bare negative power was wrapped as Times(1, x), so look up x itself
                devisorIndex = reminderExpression.indexOf(((IAST) devisor).arg2());
              }
              reminderExpression.set(devisorIndex, F.C0);
              //  save devisor (denominator)
              // noinspection ConstantConditions
              IExpr denominator = getDenominator((IAST) devisor);
              // multiple all children in actual expression with devisor / denominator
              for (IExpr subterm : reminderExpression) {
                // multiply all subterms
                reminderExpression.set(
                    reminderExpression.indexOf(subterm),
                    F.Times(subterm, denominator));
              }
              // replace entity with summarized reminder expression
              IExpr replaceResult = F.ReplaceAll(result,
                  F.Rule(entity,
                      F.Divide(
                          F.eval(F.Simplify(
                              // put numerator together
                              (IAST) reminderExpression.plus(
                                  // get numerator of partialResult
                                  getNunmerator((IAST) devisor)))),
                          // put devisor under the summarized expression
                          denominator)));
              // apply result
              result = F.eval(replaceResult);
            }
          }
        }
        // at the moment the expression represents a total fraction of one ASTs
        result = F.eval(F.Simplify(result));
      }
      // Folds the remaining Times factors into a single numerator times denominator^-1.
      if (result.isAST()) {
        result = combineDenominators((IAST) result);
      }
    }
    return result;
  }

  /**
   *
   * combineDenominators helps to provide expression
   * with one denominator containing one fraction
   *
   * @param expression current expression to combine denominators
   * @return one fraction
   */
  private IAST combineDenominators(final IAST expression) {
    IAST result = expression;
    // Negative powers are collected with their exponent negated. Example: x * y^-2 * z^-1 becomes
    // x * (y^2 * z)^-1, with the denominator expanded.
    if (expression.isTimes()) {
      IExpr numerator = F.C1;
      IExpr denominator = F.C1;
      // put all fraction in one
      for (IExpr child : expression) {
        if (child.isPower() && ((IAST) child).arg2().isNegative()) {
          denominator = denominator.multiply(
              F.Power(
                  ((IAST) child).arg1(),
                  ((IAST) child).arg2().negate()));
        } else {
          numerator = numerator.multiply(child);
        }
      }
      // reassamble simple expression
      result = F.Times(numerator, F.Power(F.eval(F.Expand(denominator)), F.CN1));
    } else {
      // Other heads are rebuilt in place: expression itself is mutated, and the same object is
      // returned.
      for (IExpr child : expression) {
        if (child.isAST()) {
          expression.set(
              expression.indexOf(child),
              combineDenominators((IAST) child));
        }
      }
    }
    return result;
  }

  /**
   *
   * countDenominators counts number of differend denominators
   * within a given expression
   *
   * @param subexpression expression
   * @param numberOfresult current number of result
   * @return number of differend denominators
   */
  private int countDenominators(final IAST subexpression, final int numberOfresult) {
    // A negative Power counts once, and its base is not searched further.
    int numberOfResult = numberOfresult;
    // power
    //   BinomialCalc(b|b)^(-1)
    //   BinomialCalc(b|b)^(-2) ...
    if (subexpression.isPower() && subexpression.arg2().isNegative()) {
      numberOfResult++;
    }
    // times
    //   (a+b)/2
    else if (subexpression.isTimes()) {
      // Within one product, several negative-power factors count as a single denominator.
      boolean alreadyCounted = false;
      for (IExpr child : subexpression) {
        if (child.isPower() && ((IAST) child).arg2().isNegative()) {
          // count only once per term
          if (!alreadyCounted) {
            numberOfResult++;
            alreadyCounted = true;
          }
        } else if (child.isAST()) {
          numberOfResult = countDenominators((IAST) child, numberOfResult);
        }
      }
    } // plus
    else if (subexpression.isPlus()) {
      // A Plus adds up the counts of its children, so a/b + c/d counts 2. Other heads are not
      // descended.
      for (IExpr child : subexpression) {
        if (child.isAST()) {
          numberOfResult = countDenominators((IAST) child, numberOfResult);
        }
      }
    }
    return numberOfResult;
  }

  /**
   * getPlusASTs searches expression with plus type subnode.
   *
   * @param baseExpression
   * @return List of entities of given base expression with isPlus() = true
   */
  private IAST getPlusASTs(final IExpr baseExpression) {
    // Collects only the outermost Plus nodes. A Plus nested inside another Plus is not listed
    // separately.
    IAST result = F.List();
    if (baseExpression.isAST()) {
      if (baseExpression.isPlus()) {
        result.add(baseExpression);
      } else {
        for (IExpr child : (IAST) baseExpression) {
          if (child.isAST()) {
            result.addAll(getPlusASTs(child));
          }
        }
      }
    }
    return result;
  }

  /**
   * getDivideChild extracts child with isPower and negative
   * second value (devisor) out of plus term, or a times child
   * containing such a factor.
   *
   * @param baseExpression
   * @return child with isPower() = true and values(2) < 0 (wrapped in times)
   *         or times child containing a divide child
   */
  private IExpr getDivideChild(final IAST baseExpression) {
    // The first match wins. A bare negative power is wrapped as Times(1, x) so that getDenominator
    // and getNunmerator can treat it as a product.
    IExpr result = null;
    for (IExpr child : baseExpression) {
      // wrap single negative power as times term
      if (child.isPower()) {
        if (child.getAt(2).isNegative()) {
          result = F.Times(F.C1, child);
          break;
        }
      } else if (child.isTimes() && containsDivideChild((IAST) child)) {
        result = child;
        break;
      }
    }
    return result;
  }

  /**
   * containsDivideChild checks if subterm includes child with
   * power type of 2nd value
   *
   * @param subterm
   * @return subterm containing a child factor with negative exponent
   */
  private boolean containsDivideChild(final IAST subterm) {
    boolean result = false;
    for (IExpr child : subterm) {
      if (child.isPower() && child.getAt(2).isNegative()) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * getDenominator returns denominator of given subterm
   * given subterm must contain an isPower child
   * with negative second value (at(2))
   * (check with containsDivideChild(IAST subterm))
   * @param subterm
   * @return devisor of given subterm
   */
  private IExpr getDenominator(final IAST subterm) {
    // Returns the base of the first negative-power factor, or null if there is none.
    IExpr result = null;
    for (IExpr child : subterm) {
      if (child.isPower() && child.getAt(2).isNegative()) {
        result = child.getAt(1);
        break;
      }
    }
    return result;
  }

  /**
   * getNunmerator returns numerator of given subterm:
   * a copy of the subterm without its first factor
   * with negative exponent.
   * @param subterm
   * @return numerator of given subterm
   */
  private IExpr getNunmerator(final IAST subterm) {
    // Only the first negative-power factor is removed. The method returns right after the removal,
    // so iteration never continues over the modified copy. It returns null if no such factor
    // exists.
    IExpr result = subterm.copy();
    for (IExpr child : (IAST) result) {
      if (child.isPower() && child.getAt(2).isNegative()) {
        ((IAST) result).remove(child);
        return result;
      }
    }
    return null;
  }
}
