/*
 * Draws random integers from an inclusive range given by the first two arguments. It returns one
 * integer, or a list when a third argument gives a positive count. Bounds and count must be
 * integer-valued, and anything else, or an end not greater than the start, becomes an argument
 * error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.math.helper.MathDataHelper;

import java.util.Random;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class RandInt extends AbstractFunctionEvaluator {

    public RandInt() {
    }

    @Override
    public IExpr evaluate(final IAST triplets) {
        if (triplets.size() > 2 && (triplets.size() < 5)) {
            final Random generator = new Random();
            IExpr result;
            try {
                int start = getIntegerValueFromExpression(triplets.arg1());
                int end = getIntegerValueFromExpression(triplets.arg2());
                // The end must be strictly greater than the start, so RandInt(3, 3) is rejected.
                if (end > start) {
                    if (triplets.size() == 3) {
                        // nextInt(end - start + 1) yields 0 to end - start, and adding start
                        // shifts that into the range, so RandInt(1, 6) yields 1 to 6 inclusive. If
                        // end - start + 1 overflows to a non-positive bound, nextInt throws
                        // IllegalArgumentException, which the catch below turns into an argument
                        // error.
                        result = F.integer(generator.nextInt(end - start + 1) + start);
                    } else {
                        result = F.List();
                        // A non-integer count throws into the same catch as the bounds.
                        final int size = getIntegerValueFromExpression(triplets.arg3());
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                int value = generator.nextInt(end - start + 1) + start;
                                ((IAST) result).add(F.integer(value));
                            }
                        } else {
                            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                        }
                    }
                } else {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } catch (Exception exception) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
            return result;
        } else {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
    }

    /**
     * Converts an integer-valued expression to int, throwing a plain Exception otherwise.
     */
    private int getIntegerValueFromExpression(IExpr expr) throws Exception {
        if (!MathDataHelper.isNumInteger(expr)) {
            throw new Exception("");
        }

        return MathDataHelper.getNumInteger(expr).intValue();
    }

}
