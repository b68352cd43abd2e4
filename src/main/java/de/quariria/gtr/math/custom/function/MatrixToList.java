/*
 * Flattens a matrix, given as a list of row lists, into one list holding the rows' elements in
 * order, so {{1,2},{3,4}} becomes {1,2,3,4}; a wrong argument count or a non-matrix argument
 * yields the argument error message.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class MatrixToList extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {

        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {

            if (ast.get(1).isMatrix() != null) {

                IAST matrix = (IAST) ast.get(1);

                // Row count; index 0 of the matrix AST is its head, hence the minus one here and
                // the i + 1 below.
                int z = matrix.size() - 1;
                IAST array[] = new IAST[z];

                for (int i = 0; i < z; i++)
                    array[i] = (IAST) matrix.get(i + 1);

                IAST list = F.List();
                for (int i = 0; i < z; i++)
                    list.addAll(array[i]);

                return list;

            } else {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }
    }
}
