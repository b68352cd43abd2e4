/*
 * Divides the first argument by the second and keeps the integer part of the quotient, so 7 and 2
 * give 3 and -7 and 2 give -3, because IntegerPart truncates toward zero. A zero divisor raises a
 * not-a-number message, and a wrong argument count raises an argument error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class IntDiv extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        if(ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {
            if(ast.arg2().isZero()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NOT_A_NUMBER);
            }
            return F.IntegerPart(F.Divide(ast.arg1(), ast.arg2()));
        }
    }

}
