/*
 * Computes the reduced row echelon form of a matrix given as a list of lists. Entries that are
 * neither numbers nor numeric mark the matrix as symbolic, and a symbolic matrix is only reduced
 * when AppMath.isCAS() is true; otherwise a no-symbols message is returned. The matrix is
 * converted to a field matrix, permuted with the permutation from Utils, reduced and converted
 * back to a list.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.util.Utils;

import org.apache.commons.math3.linear.FieldMatrix;
import org.matheclipse.commons.math.linear.FieldReducedRowEchelonForm;
import org.matheclipse.core.convert.Convert;
import org.matheclipse.core.eval.exception.Validate;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.ExprFieldElement;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppMath;

public class RowReduce extends AbstractFunctionEvaluator {
    private static final Logger LOG = LoggerFactory.getLogger(LinSolve.class);

    @Override
    public IExpr evaluate(IAST ast) {
        IExpr a;
        boolean hasSymbolic = false;
        try {
            // The AST size includes the head, so exactly one argument is required.
            Validate.checkSize(ast, 2);
            a = ast.get(1);

            // A non-list argument makes this cast fail, which is caught below and ends in a null
            // result.
            IAST matrix = (IAST) a;
            if (matrix.isListOfLists()) {
                for (IExpr row : matrix.leaves()) {
                    for (IExpr v : row.leaves()) {
                        hasSymbolic |= !v.isNumber() && !v.isNumeric();
                    }
                }
            }

            if (!hasSymbolic || AppMath.isCAS()) {
                FieldMatrix<ExprFieldElement> m = Convert.list2Matrix(matrix);
                m = Utils.applyPermutation(m, Utils.getPermutations(m), true);
                FieldReducedRowEchelonForm<ExprFieldElement> rref = new FieldReducedRowEchelonForm<>(m);

                IAST mat = Convert.matrix2List(rref.getRowReducedMatrix());

                // original, permuted and reduced matrix in compact form
                Object[] details = {fmt(matrix), fmt(Convert.matrix2List(m)), fmt(mat)};

                return mat;
            } else {
                return MessageExpression.raise(Type.RESULT_EXCEPTION_NO_SYMBOLS_ALLOWED);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Strips all whitespace from the text form of an expression.
     */
    private static String fmt(Object math) {
        return math.toString().replaceAll("\\s+", "");
    }

    /**
     * Numeric evaluation follows the same path as symbolic evaluation.
     */
    @Override
    public IExpr numericEval(final IAST ast) {
        return evaluate(ast);
    }
}
