/*
 * Builds an n by m matrix, a list of n rows with m entries each, filled with random integers from
 * -9 to 9. Both arguments must be positive integer values; any other input is an argument error.
 * One Random instance is shared by every instance of the class.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;

import java.util.Random;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Class represents the mattrix function which is able to generate 2 dimensional matrixes
 *
 */
public class RandomMatrix extends AbstractFunctionEvaluator {

    private static final Random RANDOM = new Random();

    /**
     * Bound on entry magnitude: entries range from -MAX_RANGE to MAX_RANGE.
     */
    private final int MAX_RANGE = 9;

    @Override
    public IExpr evaluate(IAST twos) {
        if (twos.size() == 3) {
            if ((twos.arg1().isInteger() || twos.arg1().isNumIntValue()) && (twos.arg2().isInteger() || twos.arg2().isNumIntValue())) {
                // n is the row count and m the column count.
                int n = (int) Double.parseDouble(twos.arg1().toString());
                int m = (int) Double.parseDouble(twos.arg2().toString());
                if (n > 0 && m > 0) {
                    IAST return_value = F.List();
                    for (int i = 0; i < n; i++) {
                        IAST temp = F.List();

                        for (int j = 0; j < m; j++) {
                            // nextInt(19) yields 0 to 18, and subtracting 9 gives -9 to 9, each
                            // equally likely.
                            temp.add(F.integer(RANDOM.nextInt(MAX_RANGE * 2 + 1) - MAX_RANGE));
                        }
                        return_value.add(temp);
                    }
                    return return_value;
                } else {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } else {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        } else {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
    }

}
