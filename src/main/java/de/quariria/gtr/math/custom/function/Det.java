/*
 * Computes a determinant symbolically by exact Gaussian elimination on a copy of the evaluated
 * entries. The result is the product of the pivots, with one sign flip per row swap. A non-matrix
 * gives an argument error and a non-square matrix a dimension error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Det[m], the determinant of a square matrix, by Gaussian elimination on exact entries.
 */
public class Det extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 2 || ast.arg1().isMatrix() == null) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        int[] dimension = ast.arg1().isMatrix();
        if (dimension[0] != dimension[1]) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR);
        }
        int n = dimension[0];
        IExpr[][] m = new IExpr[n][n];
        for (int r = 0; r < n; r++) {
            for (int c = 0; c < n; c++) {
                m[r][c] = F.eval(ast.arg1().getAt(r + 1).getAt(c + 1));
            }
        }
        IExpr det = F.C1;
        for (int col = 0; col < n; col++) {
            // The pivot is the first entry at or below the diagonal not recognised as zero; if
            // there is none, the determinant is 0. Example: {{0,2},{3,4}} swaps rows (det = -1),
            // multiplies by 3 and then by 2, and returns -6.
            int pivot = -1;
            for (int r = col; r < n; r++) {
                if (!m[r][col].isZero()) {
                    pivot = r;
                    break;
                }
            }
            if (pivot < 0) {
                return F.C0;
            }
            if (pivot != col) {
                IExpr[] row = m[pivot];
                m[pivot] = m[col];
                m[col] = row;
                det = F.Times(F.CN1, det);
            }
            det = F.eval(F.Times(det, m[col][col]));
            for (int r = col + 1; r < n; r++) {
                IExpr factor = F.eval(F.Times(m[r][col], F.Power(m[col][col], F.CN1)));
                for (int c = col; c < n; c++) {
                    // Simplifying each updated entry keeps the expressions small, so zeros can be
                    // recognised in later pivot searches.
                    m[r][c] = F.eval(F.Simplify(F.Subtract(m[r][c], F.Times(factor, m[col][c]))));
                }
            }
        }
        return F.Simplify(det);
    }
}
