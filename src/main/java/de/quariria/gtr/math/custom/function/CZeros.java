/*
 * Finds the zeros of an expression by setting the first argument equal to zero and passing that
 * equation, with the variable, to the CSolve evaluator, whose result is returned.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CZeros extends AbstractFunctionEvaluator {

  /**
   * logger
   */
  private static final Logger Log = LoggerFactory.getLogger(CZeros.class);

  /**
   * internal: get variable (from ast)
   *
   * @param ast  {@IAST} abstract syntax tree
   * @return {@IExpr} variable
   */
  public static IExpr getVariable(final IAST ast) {
    return ast.arg2();
  }

  @Override
  public IExpr evaluate (IAST ast) {
    IExpr result;
    // Exactly two arguments, the expression and the variable, are required; ast.size() includes
    // the head.
    if (ast.size() != 3) {
      result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    } else {
      // solve arg1 == 0 for the variable with CSolve
      result = F.eval(new AST(
              F.predefinedSymbol(CSolve.class.getSimpleName()),
              F.Equal(ast.arg1(), F.C0),
              ast.arg2()));
      // A null from evaluation is reported as a no-result message instead of being returned.
      if (result == null) {
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NO_RESULT);
      }
    }
    return result;
  }
}
