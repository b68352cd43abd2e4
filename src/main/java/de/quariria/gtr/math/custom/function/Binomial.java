package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.BigFraction;
import de.quariria.gtr.math.helper.MathDataHelper;

import java.math.BigInteger;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Binomial aggregation
 */
public class Binomial extends AbstractFunctionEvaluator {

  /**
   * logger
   */
  private static final Logger LOG = LoggerFactory.getLogger(Binomial.class);


  /**
   * internal evaluation of binomial
   *
   * @param ast abstract syntax tree
   * @return result {@IExpr} of binomial calculation
   */
  @Override
  public IExpr evaluate(final IAST ast) {
    // Exactly two arguments are expected. Both must be matrices, both vectors, or both scalars;
    // mixed shapes fall to the scalar branch.
    if (ast.size() == 3) {
      // (vector|scalar, vector|scalar)
      if (ast.arg1().isListOfLists() && ast.arg2().isListOfLists()) {
        // (list of lists , list of lists)
        IAST argList = F.List();
        // These casts are sound because isListOfLists held for both arguments.
        IAST arg1 = (IAST) ast.arg1();
        IAST arg2 = (IAST) ast.arg2();
        // same dimension check
        if (!(arg1.size() == arg2.size())) {
          // Both sizes include the head, so this compares row counts only. Row lengths are checked
          // in getListOfResults.
          return MessageExpression
              .raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // collect results
        for (int i = 1; i < arg1.size(); i++) {
          IExpr arg = null;
          try {
            arg = getListOfResults(arg1.get(i), arg2.get(i));
          } catch (Exception e) {
            return MessageExpression
                .raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
          }
          // A null row means a length mismatch or a symbolic entry, and either one fails the whole
          // matrix.
          if (arg == null) {
            return MessageExpression
                .raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
          } else {
            argList.add(arg);
          }
        }
        return argList;
      } else if (ast.arg1().isList() && ast.arg2().isList()) {
        // (list of scalars, list of scalars)
        IExpr result = null;
        try {
          result = getListOfResults(ast.arg1(), ast.arg2());
        } catch (Exception e) {
          return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // A null result (length mismatch or symbolic entry) falls through to the argument error
        // below.
        if (result != null) {
          return result;
        }
      } else {
        // (scalars, scalars)
        try {
          // Symbolic scalars make getSingleResult return null, and that null is returned as it is.
          return getSingleResult(ast.arg1(), ast.arg2());
        } catch (Exception e) {
          return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
      }
    }
    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
  }

  /**
   * getListOfResults aggregates a list of results
   * from two given lists of scalars
   *
   * @param arg1 {@IExpr} list of scalars
   * @param arg2 {@IExpr} list of scalars
   * @return collection of results
   */
  private IExpr getListOfResults(final IExpr arg1, final IExpr arg2) {
    IAST argList = F.List();
    // calculation of same dimension lists only
    if (!(((IAST) arg1).size() == ((IAST) arg2).size())) {
      // Returns null rather than an error, so the caller picks the message.
      return null;
    }
    // collect results
    for (int i = 1; i < ((IAST) arg1).size(); i++) {
      IExpr arg = getSingleResult(((IAST) arg1).get(i), ((IAST) arg2).get(i));
      if (arg != null) {
        argList.add(arg);
      } else {
        return null;
      }
    }
    return argList;
  }

  /**
   *
   * getSingleResult calculates binominal from two scalars
   * precondition:
   * n>=k and n,k>=0
   *
   * @param arg1 {@IExpr} first n
   * @param arg2 {@IExpr} second k
   *
   * @return resulting binomial
   */
  private IExpr getSingleResult(final IExpr arg1, final IExpr arg2) {
    // check for simplicity
    if ((arg1.isSymbol() && !arg1.isConstant()) || (arg2.isSymbol() && !arg2.isConstant())) {
      // Non-constant symbols cannot be computed, so null signals "not evaluable" to the callers.
      return null;
    } else if (F.eval(F.Less(arg1, arg2)).isTrue() || arg1.isNegative() || arg2.isNegative()) {
      // Rejects k > n and negative input before any numeric evaluation.
      return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    } else {
      INumber n = (INumber) F.evaln(arg1);
      INumber k = (INumber) F.evaln(arg2);
      // integer values
      if ((n.isInteger() || n.isNumIntValue()) && (k.isInteger() || k.isNumIntValue())) {
        // calculation
        BigInteger result = bigBinomialCalc(MathDataHelper.getNumInteger(arg1),
                                            MathDataHelper.getNumInteger(arg2));
        return F.integer(result);
      } else {
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
      }
    }
  }

  /**
   * bigBinomialCalc calculates Binomial
   * with big Integers
   *
   * precondition all given values positive,
   * a >= b
   *
   * @param a  first n
   * @param b  second k
   *
   * @return BigInteger
   */
  private BigInteger bigBinomialCalc(final BigInteger a, final BigInteger b) {
    BigInteger result;
    // sanity check
    if (b.compareTo(a) > 0 || a.compareTo(BigInteger.ZERO) < 0) {
      result = BigInteger.ZERO;
    // border cases
    } else if (b.equals(BigInteger.ZERO) || b.equals(a)) {
      result = BigInteger.ONE;
    // border cases
    } else if (b.equals(BigInteger.ONE)
        || b.equals(a.subtract((BigInteger.ONE)))) {
      result = a;
      // calculation
    } else {
      // Multiplicative formula over m = min(b, a-b) factors. Example: a=5, b=3 gives 2*3 > 5, so
      // m=2 and the product is 5/2 * 4/1 = 10.
      BigFraction c = BigFraction.ONE;
      // set jumper
      BigInteger counterInner = BigInteger.valueOf(a.longValue());
      // use optimal algorithm
      BigInteger counterOuter;
      // if b shifted once is greater than a
      // then use a-b otherwise just b
      if (b.shiftLeft(1).compareTo(a) > 0) {
        counterOuter = BigInteger.valueOf(a.subtract(b).longValue());
      } else {
        counterOuter = BigInteger.valueOf(b.longValue());
      }
      while (counterOuter.compareTo(BigInteger.ZERO) > 0) {
        c = c.multiply( (new BigFraction(counterInner, counterOuter)) );
        LOG.trace("Calc ({} | {}) = {}*({} | {})",
                  counterInner,
                  counterOuter,
                  c,
                  counterInner.subtract(BigInteger.ONE),
                  counterOuter.subtract(BigInteger.ONE));
        counterInner = counterInner.subtract(BigInteger.ONE);
        counterOuter = counterOuter.subtract(BigInteger.ONE);
      }
      // The final product is a whole number, so the division leaves no remainder.
      result = c.getNumerator().divide(c.getDenominator());
      LOG.trace("Result ({} | {}) = {}", a,b,c);
    }
    return result;
  }
}
