/*
 * Makes Or refuse numeric operands: if any element of the expression is a number, an
 * argument-error message expression is returned instead of the library's evaluation.
 */
package de.quariria.gtr.math.custom.symbol;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

public class Or extends org.matheclipse.core.reflection.system.Or {

    @Override
    public IExpr evaluate(IAST ast) {
        for (IExpr o : ast) {
            // The first number ends the scan, so Or(False, 1) errors.
            if (o instanceof INumber)
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return super.evaluate(ast);
    }

}
