/*
 * Computes the greatest common divisor of two integer-valued arguments, accepting exact integers
 * as well as machine numbers with integer values. Both arguments are checked and reduced to longs
 * from their real parts. They are then handed as big integers to BigInteger.gcd. Anything else
 * raises an argument error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import java.math.BigInteger;

import org.matheclipse.core.eval.interfaces.AbstractArgMultiple;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GCD extends AbstractArgMultiple {

    private static final Logger LOG = LoggerFactory.getLogger(GCD.class);

    @Override
    public IExpr evaluate(final IAST ast) {
        ast.fullFormString();
        if(ast.size() == 3 && (ast.arg1().isInteger() || ast.arg1().isNumIntValue()) && (ast.arg1().isInteger()
            || ast.arg1().isNumIntValue())) {
            // e2ObjArg checks both arguments again, so a non-integer second argument is rejected
            // there.
            return this.e2ObjArg(ast.arg1(), ast.arg2());
        } else {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
    }

    @Override
    public IExpr e2IntArg(final IInteger o0, final IInteger o1) {
        // BigInteger.gcd never returns a negative value and gives 0 only when both inputs are 0,
        // e.g. gcd(-12, 18) = 6.
        BigInteger b0 = o0.getBigNumerator();
        BigInteger b1 = o1.getBigNumerator();
        return F.integer(b0.gcd(b1));
    }

    @Override
    public IExpr e2ObjArg(final IExpr o0, final IExpr o1) {
        if((!o0.isNumIntValue() && !o0.isInteger()) || (!o1.isNumIntValue() && !o1.isInteger())) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // Both arguments passed the check above, so the INumber casts hold; 12.0 becomes the
        // integer 12 here, so gcd(12.0, 18) gives 6.
        final IInteger int0 = F.integer(((INumber) o0).getRe().toLong());
        final IInteger int1 = F.integer(((INumber) o1).getRe().toLong());
        return this.e2IntArg(int0, int1);
    }

    @Override
    public void setUp(final ISymbol newSymbol) {
        newSymbol.setAttributes(141);
    }

}
