package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * CountIf[list, criterion], the number of elements that meet the criterion. A criterion in x is a
 * condition (x > 3): an element meets it when the condition is true for x = element; any other
 * criterion is a value an element must equal.
 */
public class CountIf extends AbstractFunctionEvaluator {

    static final ISymbol X_VAR = F.predefinedSymbol("x");

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 3 || !ast.arg1().isList()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IAST list = (IAST) ast.arg1();
        int count = 0;
        for (int i = 1; i < list.size(); i++) {
            if (matches(list.get(i), ast.arg2())) {
                count++;
            }
        }
        return F.integer(count);
    }

    /**
     * Whether value meets the criterion (a condition in x, or a value to equal).
     */
    static boolean matches(IExpr value, IExpr criterion) {
        if (!criterion.isFree(X_VAR, true)) {
            return F.eval(F.ReplaceAll(criterion, F.Rule(X_VAR, value))).isTrue();
        }
        return F.eval(F.Equal(value, criterion)).isTrue();
    }
}
