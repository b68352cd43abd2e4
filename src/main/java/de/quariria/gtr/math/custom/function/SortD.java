/*
 * Sorts in descending order by passing Greater as the ordering to the library Sort.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.reflection.system.Sort;

public class SortD extends Sort {
    @Override
    public IExpr evaluate(IAST ast) {
        IExpr result = null;

        // Accepted forms are one argument, or two with Greater as the second; a one-argument call
        // gets Greater appended to its own argument list, so SortD({3, 1, 2}) is sorted as if
        // Greater were given, yielding {3, 2, 1}.
        if (ast.size() != 2 && (ast.size() != 3 || !ast.get(2).equals(F.Greater))) {
            result = MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {
            if (ast.size() == 2) {
                ast.add(F.Greater); // >
            }

            result = super.evaluate(ast);
        }

        return result;
    }
}
