/*
 * Validates the elements of a list argument as the custom Max does, then returns the mean as a
 * product of a Sum over the list and the reciprocal of its element count; a non-list argument
 * gives null.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Mean extends org.matheclipse.core.reflection.system.Mean {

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

        // size() - 1 drops the head: for {2,4,6} the divisor is 3.
        return arg1.isList() ? F.Times(new AST(F.Sum, (IAST) arg1),
                F.Power(F.integer(((IAST) arg1).size() - 1), F.CN1)) : null;
    }
}
