/*
 * Sorts with the library Sort, but only for a call with exactly one argument; any other count,
 * including an ordering argument, gives an argument error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.reflection.system.Sort;

public class SortA extends Sort {
    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {
            return super.evaluate(ast);
        }
    }
}
