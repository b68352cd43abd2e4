/*
 * Computes permutation counts n!/(n-r)! for one pair of numbers, element by element for two lists
 * of equal length, and row by row for two lists of lists with matching row and element counts.
 * getSinglePermutation validates one pair and builds the result as a Factorial quotient, or 1 for
 * r = 0; getListOfPermutations applies it across two lists and returns null on a length mismatch.
 * Every exception, null or mismatch surfaces as the argument error message, as does any call
 * without exactly two arguments.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

public class NPr extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {

        if (ast.size() == 3) {
            if (ast.arg1().isListOfLists() && ast.arg2().isListOfLists()) {

                IAST result = F.List();
                IAST list1 = (IAST) ast.arg1();
                IAST list2 = (IAST) ast.arg2();

                // Compares row counts; each row pair's lengths are checked in
                // getListOfPermutations, whose null raises the error below.
                if (list1.size() != list2.size()) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }

                for (int i = 1; i < list1.size(); i++) {

                    IExpr argumentResult = null;
                    try {
                        argumentResult = getListOfPermutations(list1.get(i), list2.get(i));
                    } catch (Exception e) {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                    }
                    if (argumentResult == null) {
                        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                    } else {
                        result.add(argumentResult);
                    }
                }

                return result;
            } else if (ast.arg1().isList() && ast.arg2().isList()) {
                try {
                    IExpr result = getListOfPermutations(ast.arg1(), ast.arg2());

                    // A null result falls through to the argument error at the end of the method.
                    if (result != null) {
                        return result;
                    }
                } catch (Exception e) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } else {
                try {
                    IExpr result = getSinglePermutation(ast.arg1(), ast.arg2());

                    if (result != null) {
                        return result;
                    }
                } catch (Exception e) {
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            }
        }

        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    private IExpr getListOfPermutations(final IExpr list1, final IExpr list2) throws Exception {

        IAST result = F.List();

        if (((IAST) list1).size() == ((IAST) list2).size()) {

            for (int i = 1; i < ((IAST) list1).size(); i++) {

                IExpr argumentResult = getSinglePermutation(((IAST) list1).get(i), ((IAST) list2).get(i));
                if (argumentResult == null) {
                    return null;
                } else {
                    result.add(argumentResult);
                }
            }
        } else {
            return null;
        }

        return result;
    }

    private IExpr getSinglePermutation(final IExpr argument1, final IExpr argument2) throws Exception {

        // Rejects only when Less evaluates to True; an undecided comparison goes on to the number
        // checks.
        IExpr relation = F.eval(F.Less(argument1, argument2));
        // argument1 needs to be at least argument2
        if (relation.isTrue()) {
            throw new Exception("");
        }

        // A value that does not evaluate to a number fails this cast with a ClassCastException,
        // which each caller turns into the argument error.
        INumber value1 = (INumber) F.evaln(argument1);
        INumber value2 = (INumber) F.evaln(argument2);

        // Accepts exact integers and numeric values with an integer value, such as 5.0.
        if (!value1.isInteger() && !value1.isNumIntValue() || !value2.isInteger() && !value2.isNumIntValue()) {
            throw new Exception("");
        }

        int number1 = value1.getRe().toInt();
        int number2 = value2.getRe().toInt();
        // first argument must be positive, second non-negative and not greater than the first
        if (number1 <= 0 || number2 < 0 || number1 < number2) {
            throw new Exception("");
        }

        // A zero second argument returns 1 at once, after the range checks above.
        if (argument2.isZero()) {
            return F.C1;
        }

        IExpr div = F.Factorial(argument1);

        // Built from the original arguments, not the int copies: NPr[5,2] gives 5!/(5-2)! = 120/6
        // = 20 once evaluated.
        IExpr argumentResult = F.Divide(div, F.Factorial(F.Subtract(argument1, argument2)));

        return argumentResult;
    }
}
