package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * ConstructMatrix get general result expression and parameters
 * for dimensions of intended matrix. Matrix will be filled
 * by sequencially featuring column terms in each row.
 */

public class ConstructMatrix extends AbstractFunctionEvaluator {

  /**
   * internal evaluation of ConstructMatrix
   *
   * @param ast abstract syntax tree
   * @return result {@IExpr} of construct matrix operation
   */
  @Override
  public IExpr evaluate(final IAST ast) {
    IExpr result;
    // check number of arguments - must be 5
    if (ast.size() != 6) {
      // Five arguments are expected: expression, row variable, column variable, row count, column
      // count.
      result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    } else if ((!ast.get(4).isInteger() && !ast.get(4).isNumIntValue()) ||
        (!ast.get(5).isInteger() && !ast.get(5).isNumIntValue())) {
      result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    } else {
      // Parsing the printed form accepts both integers and integer-valued reals such as 3.0.
      int rowDim = (int) Double.parseDouble(ast.get(4).toString());
      int colDim = (int) Double.parseDouble(ast.get(5).toString());
      // pre conditions
      if (rowDim <= 0 || colDim <= 0) {
        // Dimensions must be at least 1.
        result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
      } else {
        // extract expressions
        IExpr gResult = ast.arg1();
        IExpr rowGen = ast.arg2();
        IExpr colGen = ast.arg3();
        // build result matrix
        IAST rowResultList = F.List();
        // result refers to the same list that rows are added to below.
        result = rowResultList;
        // iterate over rowmatrix
        for (int rowCounter = 1; rowCounter <= rowDim; rowCounter++) {
          // put in actual row term
          IAST replaceExpression = F.ReplaceAll(gResult,
              F.Rule(rowGen, F.integer(rowCounter)));
          // generate column List
          IAST columnList = F.List();
          // iterate over columnmatrix
          for (int columnCounter = 1; columnCounter <= colDim; columnCounter++) {
            // put in actual column term
            IExpr columnResult = F.eval(F.ReplaceAll(replaceExpression,
                F.Rule(colGen, F.integer(columnCounter))));
            // check expression for number representation
            if (MathDataHelper.isCalculableExpression(columnResult)) {
              // Indices are 1-based, row first, then column. Example: i + j with 2 rows and 2
              // columns gives {{2,3},{3,4}}.
              columnList.add(columnResult);
            } else {
              // A single entry that is not numeric discards the whole matrix.
              result = MessageExpression
                  .raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
              return result;
            }
          }
          // fill row of matrix
          rowResultList.add(columnList);
        }
      }
    }
    return result;
  }
}
