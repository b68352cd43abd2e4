package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.expression.ComplexNum;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * CSolve is a function wrapper for AbstractSolve.
 *
 * @see AbstractSolve
 */
public class CSolve extends AbstractSolve {

  /**
   * internal: get variable (from ast)
   * (AbstractSolve)
   *
   * @param ast  {@IAST} abstract syntax tree
   * @return {@IExpr} variable
   */
  public static IExpr getVariable(final IAST ast) {
    // In CSolve[equation, x] the variable is the second argument.
    return ast.arg2();
  }

  /**
   * getFormattedResult formats result into a rule
   *
   * @param a variable
   * @param b solution value
   * @return formatted result
   */
  @Override
  protected IExpr getFormattedResult(final IExpr a, final IExpr b) {
    IAST result;
    IExpr complexValue = F.evaln(b);
    // format result
    if (complexValue instanceof ComplexNum) {
      boolean isComplexIm =
          Math.abs(((ComplexNum) complexValue).getIm().doubleValue()) < 1e-15;
      boolean isComplexRe =
          Math.abs(((ComplexNum) complexValue).getRe().doubleValue()) < 1e-15;
      if (isComplexIm || isComplexRe) {
        // set negligible real or imaginary part to zero
        result = F.Rule(a, F.complex(
            isComplexRe ? 0.0 : ((ComplexNum) complexValue).getRe().doubleValue(),
            isComplexIm ? 0.0 : ((ComplexNum) complexValue).getIm().doubleValue()));
      } else {
        // keep value as given
        result = F.Rule(a, b);
      }
    } else {
      // Only ComplexNum values are cleaned up. Anything else goes through tryCastToInt on both
      // sides of the rule.
      result = F.Rule(tryCastToInt(a), tryCastToInt(b));
    }
    return result;
  }
}
