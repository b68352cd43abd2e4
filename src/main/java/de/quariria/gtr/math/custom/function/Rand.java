/*
 * Produces uniformly distributed random doubles in [0, 1): with no argument a single number, and
 * with a positive integer first argument a list of that many numbers. A new java.util.Random is
 * created on each call, and a first argument that is not an integer-valued number becomes an
 * argument error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.math.helper.MathDataHelper;

import java.util.Random;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Rand extends AbstractFunctionEvaluator {

    public Rand() {
    }

    @Override
    public IExpr evaluate(final IAST triplets) {
        // Up to two arguments are allowed, and only the first is read.
        if (triplets.size() <= 3) {
            final Random generator = new Random();
            IExpr result;
            try {
                if (triplets.size() == 1) {
                    result = Num.valueOf(generator.nextDouble());
                } else {
                    final int size = getIntegerValueFromExpression(triplets.arg1());
                    // Zero or negative counts are rejected, as is a first argument that is a
                    // non-constant symbol.
                    if (size > 0 && (!triplets.arg1().isSymbol() || triplets.arg1().isConstant())) {
                        if (MathDataHelper.isCalculableExpression(triplets.arg1())) {
                            result = F.List();
                            for (int i = 0; i < size; i++) {
                                ((IAST) result).add(Num.valueOf(generator.nextDouble()));
                            }
                        } else {
                            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                        }
                    } else {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                    }
                }
            } catch (Exception exception) {
                // Reached when the count is not an integer value, because the helper throws.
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
