/*
 * Computes Mod for exactly two integer-valued arguments: both are narrowed to long, rebuilt as
 * integers and passed in a fresh Mod AST to the library evaluator. Any other input, or any
 * exception along the way, gives the argument error message. The e2IntArg override computes n -
 * floor(n/d)*d, so the result takes the sign of the divisor, and it returns the dividend unchanged
 * when the divisor is zero.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;

public class Mod extends org.matheclipse.core.reflection.system.Mod {

    @Override
    public IExpr evaluate(final IAST ast) {

        // Size 3 is the head plus two arguments.
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else {
            if (MathDataHelper.isNumInteger(ast.arg1()) && MathDataHelper.isNumInteger(ast.arg2())) {
                try {

                    // both arguments are converted to integers before the base implementation is called
                    IInteger v1 = F.integer(getIntegerValueFromExpression(ast.arg1()));
                    IInteger v2 = F.integer(getIntegerValueFromExpression(ast.arg2()));
                    IAST modulus = new AST(F.Mod, v1, v2);
                    return super.evaluate(modulus);

                } catch (Exception e) {

                    return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
                }
            } else {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }
    }

    @Override
    public IExpr e2IntArg(final IInteger n0, final IInteger d0) {
        if (d0.compareTo(F.C0) != 0) {
            // Worked: Mod[-7,3] gives -7 - (-3)*3 = 2, and Mod[7,-3] gives 7 - (-3)*(-3) = -2.
            return F.evaln(F.Subtract(n0, F.Times(F.Floor(F.Divide(n0, d0)), d0)));
        }
        return n0;
    }

    private long getIntegerValueFromExpression(final IExpr expression) throws Exception {

        long result;

        if (!MathDataHelper.isNumInteger(expression)) {
            throw new Exception("");
        }

        result = MathDataHelper.getNumInteger(expression).longValue();
        return result;
    }
}
