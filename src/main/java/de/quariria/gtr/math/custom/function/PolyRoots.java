/*
 * Returns the real roots of a polynomial by passing it to Zeros.zeros after checking that it is a
 * polynomial in the variable. A list argument is first turned into a sum of each coefficient times
 * a power of the variable.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.util.Utils;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * PolyRoots[poly(, x)], the real roots of a polynomial in x; PolyRoots[{a_n, ..., a_1, a_0}],
 * those of the polynomial with these coefficients, highest power first.
 */
public class PolyRoots extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() < 2 || ast.size() > 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr variable = ast.size() == 3 ? ast.arg2() : CountIf.X_VAR;
        IExpr polynomial = ast.arg1();
        if (polynomial.isList()) {
            IAST coefficients = (IAST) polynomial;
            IAST sum = F.Plus();
            // For n+1 coefficients the list has size n+2, so the degree is n. Coefficient i gets
            // exponent degree - i + 1, so {1, -3, 2} gives 1*x^2 + -3*x^1 + 2*x^0.
            int degree = coefficients.size() - 2;
            for (int i = 1; i < coefficients.size(); i++) {
                sum.add(F.Times(coefficients.get(i), F.Power(variable, F.integer(degree - i + 1))));
            }
            polynomial = sum;
        }
        // Only the expanded form is checked here; the unexpanded polynomial is what goes to
        // Zeros.zeros.
        if (!variable.isSymbol() || !Utils.isPolynomial(F.evalExpandAll(polynomial), variable, false, false, true)) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return Zeros.zeros(polynomial, variable);
    }
}
