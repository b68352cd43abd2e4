/*
 * Adds the list elements that CountIf.matches accepts for the criterion. With a third argument it
 * adds the elements of that list at the same positions instead. Each partial sum is evaluated at
 * once.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * SumIf[list, criterion] adds the elements that meet the criterion (see CountIf);
 * SumIf[list, criterion, sumList] adds the elements of sumList at those places instead.
 */
public class SumIf extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() < 3 || ast.size() > 4 || !ast.arg1().isList()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IAST list = (IAST) ast.arg1();
        IAST summands = list;
        if (ast.size() == 4) {
            // The sum list must have the same size, so that each matching index i has a partner;
            // otherwise a dimension mismatch is raised.
            if (!ast.arg3().isList() || ((IAST) ast.arg3()).size() != list.size()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_MISMATCH);
            }
            summands = (IAST) ast.arg3();
        }
        // Starting from exact 0, no matches give 0. For example, {1,5,7} with a criterion matching
        // 5 and 7 and the sum list {a,b,c} gives b+c.
        IExpr sum = F.C0;
        for (int i = 1; i < list.size(); i++) {
            if (CountIf.matches(list.get(i), ast.arg2())) {
                sum = F.eval(F.Plus(sum, summands.get(i)));
            }
        }
        return sum;
    }
}
