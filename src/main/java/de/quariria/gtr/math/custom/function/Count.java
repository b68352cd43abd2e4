/*
 * Counts the entries of a list argument: rows times columns for a rectangular list of lists,
 * otherwise the top-level elements. Example: {{1,2},{3,4}} gives 4; {1,2,3} gives 3, because size
 * 4 includes the head; {} gives 0.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Count[list], the number of elements of a list; of a matrix, the number of its entries.
 */
public class Count extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 2 || !ast.arg1().isList()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        int[] dimension = ast.arg1().isMatrix();
        if (dimension != null) {
            return F.integer(dimension[0] * dimension[1]);
        }
        return F.integer(((IAST) ast.arg1()).size() - 1);
    }
}
