/*
 * Returns factorials only for non-negative integers and raises an argument-error message for every
 * other number. Real machine numbers reach the inherited numeric path only when they have integer
 * values. Complex numbers are always rejected. Exact integers are computed from their big-integer
 * numerator.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.ComplexNum;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;

public class Factorial extends org.matheclipse.core.reflection.system.Factorial {

    @Override
    public IExpr numericEvalD1(final Num numExpr) {
        // A value like 5.0 goes on to the inherited evaluation, while 2.5 raises an argument
        // error.
        return MathDataHelper.isNumInteger(numExpr)
            ? super.numericEvalD1(numExpr)
            : MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    @Override
    public IExpr numericEvalDC1(final ComplexNum numExpr) {
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    @Override
    public IExpr evaluateArg1(final IExpr arg0) {
        if(arg0 instanceof IInteger && MathDataHelper.isNumInteger(F.evaln(arg0))) {
            if(arg0.isNegative()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            } else {
                // Exact integers from zero upward are passed as a big integer to the inherited
                // factorial helper.
                return F.integer(factorial(((IInteger) arg0).getBigNumerator()));
            }
        } else if(arg0.isSymbol() && !arg0.isConstant()) {
            // A free symbol such as n gives null, which leaves Factorial(n) unevaluated instead of
            // raising an error.
            return null;
        } else {
            // Remaining inputs, such as 1/2 or a constant like Pi, raise an argument error.
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
    }

}
