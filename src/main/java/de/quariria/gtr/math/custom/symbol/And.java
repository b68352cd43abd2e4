/*
 * Makes And refuse numeric operands: if any element of the expression is a number, an
 * argument-error message expression is returned instead of the library's own evaluation.
 */
package de.quariria.gtr.math.custom.symbol;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class And extends org.matheclipse.core.reflection.system.And {

    private final static Logger LOG = LoggerFactory.getLogger(And.class);

    @Override
    public IExpr evaluate(IAST ast) {
        for (IExpr o : ast) {
            // The first number found ends the scan, so And(True, 2) yields the error; the
            // library's And runs only when no element is a number.
            if (o instanceof INumber)
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return super.evaluate(ast);
    }

}
