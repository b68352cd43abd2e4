/*
 * Formats the prime factorization of an integer as text; floating and complex numbers and any
 * non-integer argument yield the argument-error message, and a prime yields null.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractTrigArg1;
import org.matheclipse.core.expression.ComplexNum;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.IntegerSym;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prime factorization of an integer, returned as a string like "2^3*5".
 */
public class Factor extends AbstractTrigArg1 {
    /**
     * LOG
     */
    private static final Logger LOG = LoggerFactory.getLogger(Factor.class);

    @Override
    public IExpr numericEvalD1(final Num arg1) {
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    @Override
    public IExpr numericEvalDC1(final ComplexNum arg1) {
        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    @Override
    public IExpr evaluateArg1(final IExpr arg1) {
        if (arg1 instanceof IntegerSym) {
            // factorInteger gives a list of {prime, exponent} pairs, e.g. 40 gives {{2, 3}, {5,
            // 1}}, which is written as 2^3*5.
            final IAST result = ((IntegerSym) arg1).factorInteger();
            if (result != null && result.isListOfLists()) {
                final StringBuilder stringBuilder = new StringBuilder();
                int j = result.size();
                int currentPrime = 0;
                int expButSingleBase = 0;
                // Index 0 holds the list head, which is not an AST, so the isAST check skips it.
                for (int i = 0; i < j; i++) {
                    IExpr list = result.get(i);
                    if (list.isAST()) {
                        IAST primeBase = (IAST) list;
                        // A separator goes before every pair after the first; an exponent of 1 is
                        // omitted.
                        if (currentPrime > 0) {
                            stringBuilder.append("*");
                        }
                        currentPrime++;
                        stringBuilder.append(primeBase.arg1());
                        if (!primeBase.arg2().isOne()) {
                            stringBuilder.append("^");
                            stringBuilder.append(primeBase.arg2());

                            expButSingleBase = 1;
                        }
                    }

                }
                // Text is returned only when the number is not prime: more than one prime or an
                // exponent other than 1. For 7, {{7, 1}} fails both, so null leaves the call
                // unevaluated.
                if (currentPrime > 1 || expButSingleBase != 0) {
                    return F.stringx(stringBuilder.toString());
                }
            }
            return null;
        }

        return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    @Override
    public void setUp(final ISymbol newSymbol) {
        newSymbol.setAttributes(128);
        super.setUp(newSymbol);
    }

}
