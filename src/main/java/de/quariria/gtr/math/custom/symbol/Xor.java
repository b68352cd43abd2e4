/*
 * Evaluates a two-operand exclusive or: numeric operands yield an argument-error message
 * expression, and a literal True or False first operand reduces the call to a form of the second
 * operand.
 */
package de.quariria.gtr.math.custom.symbol;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

public class Xor extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        // Size 3 is the head plus two arguments, so other arities are left unevaluated.
        if (ast.size() == 3) {
            for (IExpr o :ast){
                if (o instanceof INumber)
                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
            // True gives Not(arg2) and False gives arg2 itself, so Xor(False, y) becomes y.
            if (ast.arg1().isTrue()) {
                return F.Not(ast.arg2());
            } else if (ast.arg1().isFalse()) {
                return ast.arg2();
            }
        }
        // A null result leaves the expression as written, so Xor(x, y) with an undecided x stays
        // unevaluated.
        return null;
    }

}
