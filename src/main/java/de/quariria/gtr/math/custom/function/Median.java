/*
 * Rejects a list argument holding a non-constant symbol or an element that does not evaluate to a
 * calculable number, returning the argument error message; any other argument, list or not, is
 * passed to the library Median.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Median extends org.matheclipse.core.reflection.system.Median {

    @Override
    public IExpr evaluateArg1(final IExpr arg1) {

        if (arg1.isList()) {
            for (IExpr temp : (IAST) arg1) {
                if ((temp.isSymbol() && !temp.isConstant())
                        || !MathDataHelper.isCalculableExpression(F.evaln(temp))) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            }
        }

        return super.evaluateArg1(arg1);
    }
}
