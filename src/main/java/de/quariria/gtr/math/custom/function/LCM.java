/*
 * Computes the least common multiple of two integer-valued arguments. They are converted to
 * machine numbers, then to longs, and handed to the inherited integer routine. Any other argument
 * count or type raises an argument error.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;
import org.matheclipse.core.interfaces.INum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LCM extends org.matheclipse.core.reflection.system.LCM {

    private static final Logger LOG = LoggerFactory.getLogger(LCM.class);

    @Override
    public IExpr evaluate(final IAST ast) {
        ast.fullFormString();
        // Both arguments must be exact integers or integer-valued machine numbers before the text
        // conversion below.
        if(ast.size() == 3 && (ast.arg1().isInteger() || ast.arg1().isNumIntValue()) && (ast.arg2().isInteger()
            || ast.arg2().isNumIntValue())) {
            try {
                // Each argument becomes a machine number by parsing its printed form; a parse
                // failure is logged and falls through to the argument error.
                return this.e2DblArg(F.num(ast.arg1().toString()), F.num(ast.arg2().toString()));
            } catch (final Exception ex) {
                LOG.error("Parsing error", ex);
            }
        }
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    /**
     * Integer-valued doubles are converted to long, so 4.0 and 6.0 give the integer LCM of 4 and 6,
     * which is 12.
     */
    @Override
    public IExpr e2DblArg(final INum o0, final INum o1) {
        if((!o0.isNumIntValue() && !o0.isInteger()) || (!o1.isNumIntValue() && !o1.isInteger())) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // The real part is truncated to a long; since both inputs passed the integer check above,
        // no fractional part is lost.
        final IInteger int0 = F.integer(Double.valueOf(o0.getRealPart()).longValue());
        final IInteger int1 = F.integer(Double.valueOf(o1.getRealPart()).longValue());
        return this.e2IntArg(int0, int1);
    }

}
