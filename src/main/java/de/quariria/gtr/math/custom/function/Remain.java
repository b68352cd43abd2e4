package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * Class represents the Remain function which is able to calculate the remainder
 */
public class Remain extends AbstractFunctionEvaluator {

    /**
     * Evaluates the method Remain with both argument. The method is able to get
     * the Remainder of to given Numbers. The second argument represent the
     * divisor.
     */
    @Override
    public IExpr evaluate(IAST quartet) {

        if (quartet.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else if (!quartet.arg1().isSymbol() && !quartet.arg2().isSymbol()) {
            // Both arguments must be integer-valued.
            if (MathDataHelper.isNumInteger(quartet.arg1()) && MathDataHelper.isNumInteger(quartet.arg2())) {
                IAST dividend = F.Abs(quartet.arg1());
                IAST divisor = F.Abs(quartet.arg2());
                // The remainder takes the sign of the dividend: |a| - |b|*floor(|a|/|b|), negated
                // when a is negative. For example, Remain(-7, 3) = -1 and Remain(7, -3) = 1.
                if (quartet.arg1().isNegative()) {
                    return F.Negate(F.Subtract(dividend, F.Times(divisor, F.Floor(F.Divide(dividend, divisor)))));
                } else {
                    // An unevaluated expression is returned, and the engine evaluates it further.
                    return F.Subtract(dividend, F.Times(divisor, F.Floor(F.Divide(dividend, divisor))));
                }
            } else {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        } else {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NOT_A_NUMBER);
        }
    }

    @Override
    public void setUp(ISymbol newSymbol) {
        // Attributes are set before the base setup runs.
        newSymbol.setAttributes(128);
        super.setUp(newSymbol);
    }
}
