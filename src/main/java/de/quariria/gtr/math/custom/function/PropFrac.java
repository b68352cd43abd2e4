/*
 * Turns an exact number into a string in mixed-number form: an integer-valued argument comes back
 * as its own text, and a fraction is split into its integer part and the remaining fraction,
 * joined by a plus sign.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;

import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.eval.EvalUtilities;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

import unnamed.AppMath;

public class PropFrac extends AbstractFunctionEvaluator {

    private final String TAG = getClass().getSimpleName();

    @Override
    public IExpr evaluate(final IAST ast) {
        // Exactly one argument is accepted.
        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {
            final IExpr argument = ast.arg1();

            if (argument.isInteger() || argument.isNumIntValue()) {
                return F.stringx(String.valueOf(argument.toString()));
            } else if (argument.isFraction()) {
                EvalUtilities utils = AppMath.instance.functionManager.getEvalUtilities();

                // IntegerPart drops the fractional part toward zero, so 7/3 gives 2 + 1/3, and for
                // a negative fraction both parts are negative; each part is rendered through the
                // application's EvalUtilities before concatenation.
                return F.stringx(utils.evaluate(F.IntegerPart(argument).evaluate(EvalEngine.get())) + " + " + utils.evaluate(F.Subtract(argument, F.IntegerPart(argument)).evaluate(EvalEngine.get())));
            } else {
                // Non-integer reals and symbols end here as an argument error.
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }
    }


}
