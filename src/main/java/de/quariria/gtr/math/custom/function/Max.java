/*
 * Rejects a Max call with the argument error message if any element is a non-constant symbol or
 * does not evaluate numerically to a calculable value; otherwise defers to the library Max.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Max extends org.matheclipse.core.reflection.system.Max {

    @Override
    public IExpr evaluate(final IAST ast) {

        for (IExpr expr : ast) {
            if ((expr.isSymbol()) && !expr.isConstant() || !MathDataHelper.isCalculableExpression(F.evaln(expr))) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }

        return super.evaluate(ast);
    }
}
