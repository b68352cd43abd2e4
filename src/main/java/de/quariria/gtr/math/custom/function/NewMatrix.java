/*
 * Builds a rows-by-cols nested list filled with the exact integer 0. Non-integer, zero or negative
 * sizes raise an argument error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.helper.MathDataHelper;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * NewMatrix[rows, cols], a rows x cols matrix of zeros.
 */
public class NewMatrix extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 3 || !MathDataHelper.isNumInteger(ast.arg1()) || !MathDataHelper.isNumInteger(ast.arg2())) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // Both sizes have already been checked as integers by MathDataHelper; intValue narrows
        // them to int for the loops.
        int rows = MathDataHelper.getNumInteger(ast.arg1()).intValue();
        int cols = MathDataHelper.getNumInteger(ast.arg2()).intValue();
        if (rows < 1 || cols < 1) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // Each row is a fresh list, so NewMatrix[2, 3] gives {{0,0,0},{0,0,0}} with two separate
        // row objects.
        IAST matrix = F.List();
        for (int r = 0; r < rows; r++) {
            IAST row = F.List();
            for (int c = 0; c < cols; c++) {
                row.add(F.C0);
            }
            matrix.add(row);
        }
        return matrix;
    }
}
