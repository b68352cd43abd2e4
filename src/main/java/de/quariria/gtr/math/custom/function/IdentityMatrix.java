/*
 * Builds an identity matrix from one positive integer-valued argument, passing it on as an exact
 * integer so that 3.0 yields the same 3 by 3 matrix as 3. Lists, non-integers, zero, negative
 * sizes and wrong argument counts raise an argument error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;

public class IdentityMatrix extends org.matheclipse.core.reflection.system.IdentityMatrix {

    @Override
    public IExpr evaluate(final IAST ast) {
        if(ast.size() == 2 && !ast.arg1().isList() && (ast.arg1().isNumIntValue() || ast.arg1().isInteger())) {
            final int dimension = ((INumber) ast.arg1()).getRe().toInt();
            if(dimension <= 0) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            } else {
                return super.evaluate(new AST(F.IdentityMatrix, F.integer(dimension)));
            }
        }
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

}
