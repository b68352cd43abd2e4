/*
 * Expands a list of values by a parallel list of frequencies, repeating each value as often as its
 * frequency says, so {a, b} with {2, 1} gives {a, a, b}. Both arguments must be lists of equal
 * length. Each frequency must be a non-negative integer or an integer-valued machine number. Any
 * other input raises an argument error and no partial list is returned.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;

public class FreqTable extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        // A size of 3 means the head plus exactly two arguments.
        if(ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {
            int repeats;
            IExpr val;
            if(!(ast.arg1().isList() && ast.arg2().isList() && ((IAST) ast.arg1()).size() == ((IAST) ast.arg2()).size())) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            } else {
                IAST frequency = ((IAST) ast.arg2());
                // From here ast holds the list of values, whose indices start at 1 because index 0
                // holds the head.
                ast = (IAST) ast.arg1();
                IAST result = F.List();
                for(int j = 1; j < ast.size(); j++) {
                    val = ast.get(j);
                    // The -1 marker remains when a frequency is neither an integer nor a machine
                    // number, such as a symbol, and so leads to the argument error below.
                    repeats = -1;
                    if(frequency.get(j).isInteger()) {
                        repeats = ((IInteger) frequency.get(j)).intValue();
                    } else if(frequency.get(j) instanceof Num) {
                        Num number = (Num) frequency.get(j);
                        // Rejects a frequency with a fractional part such as 2.5; 3.0 passes and
                        // repeats the value three times.
                        if(number.doubleValue() - number.intValue() != 0) {
                            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                        } else {
                            repeats = ((Num) frequency.get(j)).intValue();
                        }
                    }
                    if(repeats < 0) {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                    }
                    // A frequency of 0 leaves the value out of the result, and two empty lists
                    // give an empty list.
                    for(int i = 0; i < repeats; i++) {
                        result.add(val);
                    }
                }
                return result;
            }
        }
    }

}
