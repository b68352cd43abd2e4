/*
 * Picks random elements from the list given as first argument and returns them as a list. The
 * second argument gives how many; an optional third argument of 0 or 1 chooses drawing with
 * replacement (0, the default) or without (1). Lists holding a non-constant symbol, a count that
 * is not a positive integer, and any other flag value are argument errors. Without replacement the
 * draws come from a working copy whose picked elements are removed, so no position repeats and the
 * result is capped at the list's length.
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

public class RandSamp extends AbstractFunctionEvaluator {

    public RandSamp() {
    }

    @Override
    public IExpr evaluate(final IAST triplets) {
        if (triplets.size() > 2 && (triplets.size() < 5)) {
            IAST result = F.List();
            Random generator = new Random();
            // The first argument must be an expression tree such as a list; a plain number or
            // symbol is rejected.
            if (!(triplets.arg1() instanceof IAST)) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
            IAST list = (IAST) triplets.arg1();
            if (!hastSymbols(list)) {
                int size;
                boolean removeSelected;
                try {
                    removeSelected = false;
                    if (triplets.size() == 4) {
                        int third_argument = getIntegerValueFromExpression(triplets.arg3());
                        // Only 0 and 1 are accepted, 1 meaning each element may be picked at most
                        // once.
                        if (third_argument == 0 || third_argument == 1) {
                            removeSelected = third_argument == 1;
                        } else {
                            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                        }
                    }
                    size = getIntegerValueFromExpression(triplets.arg2());
                } catch (Exception e) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
                if (size > 0) {
                    if (removeSelected) {
                        int listSize = list.size();
                        // pool is a working copy of the elements, from which picked ones are
                        // removed.
                        IAST pool = F.List();
                        for (int i = 1; i < list.size(); i++) {
                            pool.add(list.get(i));
                        }
                        // listSize counts the head too, so result.size() < listSize stops once
                        // every element is drawn, and result.size() - 1 < size stops at the
                        // requested count; asking for 5 from three elements yields all three in
                        // random order, and an empty list yields an empty result.
                        while (result.size() < listSize && result.size() - 1 < size) {
                            // Picks an index from 1 to pool.size() - 1, among the elements still
                            // left, and removes it so it cannot be drawn again.
                            int identifer = generator.nextInt(pool.size() - 1) + 1;
                            result.add(pool.get(identifer));
                            pool.remove(identifer);
                        }
                    } else {
                        // An empty list would give nextInt a bound of zero, so with replacement it
                        // is rejected.
                        if (list.size() < 2) {
                            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                        }
                        for (int i = 0; i < size; i++) {
                            // Indices 1 to list.size() - 1 are drawn independently, so elements
                            // can repeat.
                            int identifer = generator.nextInt(list.size() - 1) + 1;
                            result.add(list.get(identifer));
                        }
                    }
                } else {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } else {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
            return result;
        } else {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
    }

    /**
     * Returns true as soon as one element is a symbol that is not a constant.
     */
    private boolean hastSymbols(IAST list) {
        boolean result = false;
        for (IExpr expr : list) {
            if (expr.isSymbol() && !expr.isConstant()) {
                result = true;
                break;
            }
        }
        return result;
    }

    private int getIntegerValueFromExpression(IExpr expr) throws Exception {
        if (!MathDataHelper.isNumInteger(expr)) {
            throw new Exception("");
        }

        return MathDataHelper.getNumInteger(expr).intValue();
    }

}
