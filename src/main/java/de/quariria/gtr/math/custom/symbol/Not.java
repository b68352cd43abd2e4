/*
 * Extends the library's Not so that a numeric operand, or a compound operand holding a number
 * among its direct elements, yields an argument-error message expression instead of a negation.
 */
package de.quariria.gtr.math.custom.symbol;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

public class Not extends org.matheclipse.core.reflection.system.Not {

    @Override
    public IExpr e1ObjArg(IExpr obj) {
        // Only direct elements are scanned: Not(f(2)) errors, but a number nested deeper, as in
        // Not(f(g(2))), is not seen here.
        if (obj.isAST()) {
            for (IExpr o : ((IAST) obj)) {
                if (o instanceof INumber)
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        } else if (obj instanceof INumber) {
            // A bare number such as Not(0) errors too.
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return super.e1ObjArg(obj);
    }

}
