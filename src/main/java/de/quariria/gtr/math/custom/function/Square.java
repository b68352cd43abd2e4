/*
 * Squares its single argument by returning the expression Power(arg, 2), so Square(3) becomes 3^2;
 * any other argument count gives an argument error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Square extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        return ast.size() != 2 ?
                MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR) :
                F.Power(ast.get(1), F.integer(2L));
    }
}
