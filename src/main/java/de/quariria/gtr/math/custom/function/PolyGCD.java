/*
 * Delegates to the engine's PolynomialGCD on the two arguments and returns the result only when
 * the engine actually evaluated it.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * PolyGCD[p, q], the greatest common divisor of two polynomials (PolynomialGCD).
 */
public class PolyGCD extends AbstractFunctionEvaluator {

    /**
     * The engine symbol is obtained once by name and shared by all calls.
     */
    private static final ISymbol POLYNOMIAL_GCD = F.$s("PolynomialGCD");

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr gcd = F.eval(new AST(POLYNOMIAL_GCD, ast.arg1(), ast.arg2()));
        // If the head is still PolynomialGCD, the engine did not compute a result. Returning null
        // then leaves the PolyGCD call unevaluated.
        return POLYNOMIAL_GCD.equals(gcd.head()) ? null : gcd;
    }
}
