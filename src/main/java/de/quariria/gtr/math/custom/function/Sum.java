package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.custom.exception.MessageExpression.Type;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

/**
 * Sum, the counterpart of Product: Sum[list(, first(, last))] adds the elements first..last
 * (1-based, inclusive), Sum[matrix(, first, last)] gives the column sums over those rows, and
 * Sum[expr, var, from, to] adds expr for var = from..to.
 */
public class Sum extends AbstractFunctionEvaluator {

    /**
     * Returns the second argument only for the four-argument form (size 5 counts the head); every
     * other form gives null.
     */
    public static IExpr getVariable(IAST quarternes) {
        if (quarternes.size() == 5) {
            return quarternes.arg2();
        } else {
            return null;
        }
    }

    @Override
    public IExpr evaluate(IAST quarternes) {
        // First is a zero-based start index; a last of -1 means no upper bound.
        int am_parameter_first = 0;
        int am_parameter_last = -1;
        if (quarternes.size() == 3) {
            if ((quarternes.get(2).isInteger() || quarternes.get(2).isNumIntValue())) {
                // Converts the one-based user index to zero-based, so 1 becomes 0; 0 or a negative
                // start is rejected.
                am_parameter_first = ((INumber) quarternes.get(2)).getRe().toInt() - 1;
                if (am_parameter_first < 0) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } else {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        } else if (quarternes.size() == 4) {
            if ((quarternes.get(2).isInteger() || quarternes.get(2).isNumIntValue()) && (quarternes.get(3).isInteger() || quarternes.get(3).isNumIntValue())) {
                am_parameter_first = ((INumber) quarternes.get(2)).getRe().toInt() - 1;
                // Last stays one-based and acts as an exclusive bound on zero-based indices. For
                // example, 2 and 4 give first 1 and last 4, which selects elements two to four.
                am_parameter_last = ((INumber) quarternes.get(3)).getRe().toInt();
                // Last must exceed first, so an equal start and end still selects one element. For
                // example, 3 and 3 give first 2 and last 3.
                if (!(am_parameter_last > am_parameter_first && am_parameter_first >= 0 && am_parameter_last >= 0)) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_RANGE_ERROR);
                }
            } else {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }
        // A free variable cannot be added up as a list, so it is rejected before the matrix and
        // list checks; Sum(k, k, 1, 10) adds the variable itself.
        if (quarternes.size() != 5 && quarternes.get(1).isSymbol() && !quarternes.get(1).isConstant()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else if (quarternes.get(1).isMatrix() != null) {
            IAST matrix = (IAST) quarternes.get(1);
            // The upper bound may not exceed the number of rows, and the start must name a row.
            if (am_parameter_last > matrix.size() - 1 || am_parameter_first >= matrix.size() - 1) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_RANGE_ERROR);
            }
            IAST first_row = (IAST) matrix.get(1);
            IAST[] rows = new IAST[matrix.size() - 1];
            for (int i = 1; i < matrix.size(); i++) {
                rows[i - 1] = (IAST) matrix.get(i);
            }
            // There is one slot per column, sized from the first row.
            IExpr[] results_array = new IExpr[rows[0].size() - 1];
            for (int i = Math.max(am_parameter_first, 0); i < rows.length; i++) {
                // Rows at or past the exclusive bound are skipped.
                if (!(am_parameter_last >= 0 && i >= am_parameter_last)) {
                    for (int j = 1; j < rows[i].size(); j++) {
                        // Each column is seeded with 0 on its first summand.
                        if (results_array[j - 1] == null) {
                            results_array[j - 1] = F.C0;
                        }
                        // Each partial sum is evaluated at once, so the expression does not
                        // grow as a nested Plus.
                        results_array[j - 1] = F.eval(F.Plus(results_array[j - 1], rows[i].get(j)));
                    }
                }
            }
            return F.List(results_array);
        } else if (quarternes.get(1).isList()) {
            IExpr result = F.C0;
            IAST list = (IAST) quarternes.get(1);
            if (am_parameter_last > list.size() - 1) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_RANGE_ERROR);
            }
            // IAST elements start at index 1 (0 is the head), so first + 1 maps back. For example,
            // 2 and 3 on {a,b,c,d} give b+c.
            for (int i = Math.max(am_parameter_first + 1, 1); i < list.size(); i++) {
                if (!(am_parameter_last >= 0 && i > am_parameter_last)) {
                    result = F.eval(F.Plus(result, list.get(i)));
                }
            }
            return result;
        }
        // Reached only when the first argument is neither a matrix nor a list: Sum(expr, var,
        // start, end) with inclusive bounds.
        if (quarternes.size() == 5) {
            IExpr result = F.C0;
            try {
                // The expression must contain the variable.
                if (quarternes.arg1().isFree(quarternes.arg2(), false)) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
                int start = getIntegerValueFromExpression(quarternes.arg3());
                int end = getIntegerValueFromExpression(quarternes.get(4));
                // If start equals end, the result is a single summand; a start after the end is an
                // argument error.
                if (start <= end) {
                    for (int i = start; i <= end; i++) {
                        result = F.eval(result.plus(F.ReplaceAll(quarternes.arg1(), F.Rule(quarternes.arg2(), F.integer(i)))));
                    }
                    return result;
                }
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            } catch (Exception e) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }
        // Returning null leaves the call unevaluated.
        return null;
    }

    /**
     * Throws on a non-integer so that callers can map it to an argument error.
     */
    private int getIntegerValueFromExpression(IExpr expr) throws Exception {
        if (!MathDataHelper.isNumInteger(expr)) {
            throw new Exception("");
        }
        return MathDataHelper.getNumInteger(expr).intValue();
    }
}
