/*
 * Finds the zeros of f in a variable by evaluating Solve[f == 0, x]. The solver's possibly nested
 * lists of rules are flattened into one list of distinct right-hand sides. A message from the
 * solver is passed through, and a null or non-list result becomes the no-result message. An empty
 * solution list still yields an empty list.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Zeros[f, x], the real zeros of f as a list of values: Solve[f == 0, x] with the rules' values.
 */
public class Zeros extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return zeros(ast.arg1(), ast.arg2());
    }

    static IExpr zeros(IExpr function, IExpr variable) {
        // Evaluated at once, so the check below sees the solver's result, not the unevaluated
        // Solve call.
        IExpr solved = F.eval(new AST(F.Solve, F.Equal(function, F.C0), variable));
        if (solved == null || solved instanceof MessageExpression || !solved.isList()) {
            return solved instanceof MessageExpression ? solved
                    : MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NO_RESULT);
        }
        IAST values = F.List();
        collect(solved, variable, values);
        return values;
    }

    /**
     * Adds the right-hand sides of the rules var -> value found in the (nested) lists.
     */
    private static void collect(IExpr solved, IExpr variable, IAST values) {
        // For a rule, getAt(1) is its left side and getAt(2) its right side.
        if (solved.isRuleAST()) {
            IExpr value = solved.getAt(2);
            // Only rules for the asked variable count; True and False sides are dropped and
            // repeats kept once, so {{x->2},{x->2},{y->1}} for x gives {2}.
            if (solved.getAt(1).equals(variable) && !value.isTrue() && !value.isFalse() && !values.contains(value)) {
                values.add(value);
            }
        } else if (solved.isList()) {
            // Recursion handles any nesting depth of lists; elements that are neither rules nor
            // lists are ignored.
            for (IExpr element : solved.leaves()) {
                collect(element, variable, values);
            }
        }
    }
}
