/*
 * Reshapes a flat list into rows of a given width and pads the last row with zeros; without a
 * width the whole list becomes one row. Example: {1,2,3,4,5} with cols 2 gives
 * {{1,2},{3,4},{5,0}}.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.helper.MathDataHelper;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * ListToMatrix[list(, cols)], the inverse of MatrixToList: the list in rows of cols elements (one
 * row without cols), the last row filled up with 0.
 */
public class ListToMatrix extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        // A list of lists is refused, so an existing matrix is not reshaped.
        if (ast.size() < 2 || ast.size() > 3 || !ast.arg1().isList() || ast.arg1().isListOfLists()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IAST list = (IAST) ast.arg1();
        int count = list.size() - 1;
        int cols = count;
        if (ast.size() == 3) {
            if (!MathDataHelper.isNumInteger(ast.arg2())) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
            cols = MathDataHelper.getNumInteger(ast.arg2()).intValue();
        }
        // A width below 1 or an empty list is a dimension error; otherwise there are ceil(count /
        // cols) rows.
        if (cols < 1 || count < 1) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR);
        }
        IAST matrix = F.List();
        for (int start = 0; start < count; start += cols) {
            IAST row = F.List();
            for (int c = 0; c < cols; c++) {
                row.add(start + c < count ? list.get(start + c + 1) : F.C0);
            }
            matrix.add(row);
        }
        return matrix;
    }
}
