/*
 * Finds the degree of an expression in a variable, x by default, after fully expanding it and
 * checking that it is a polynomial. For a sum it takes the largest term degree. degree finds each
 * term's degree by adding the variable's exponents across the factors of a product.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;
import de.quariria.gtr.util.Utils;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * PolyDegree[poly(, x)], the degree of a polynomial in x; a constant has degree 0.
 */
public class PolyDegree extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() < 2 || ast.size() > 3) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        IExpr variable = ast.size() == 3 ? ast.arg2() : CountIf.X_VAR;
        // Expansion first turns forms like (x+1)^2 into a Plus of monomials, so taking the highest
        // term degree is enough.
        IExpr polynomial = F.evalExpandAll(ast.arg1());
        if (!variable.isSymbol() || !Utils.isPolynomial(polynomial, variable, false, false, true)) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        // Starting at 0 means that a constant, or any term free of the variable, gives degree 0.
        int degree = 0;
        if (polynomial.isPlus()) {
            for (IExpr term : polynomial.leaves()) {
                degree = Math.max(degree, degree(term, variable));
            }
        } else {
            degree = degree(polynomial, variable);
        }
        return F.integer(degree);
    }

    private static int degree(IExpr term, IExpr variable) {
        if (term.equals(variable)) {
            return 1;
        }
        if (term.isPower() && term.getAt(1).equals(variable) && MathDataHelper.isNumInteger(term.getAt(2))) {
            return MathDataHelper.getNumInteger(term.getAt(2)).intValue();
        }
        // A product adds the degrees of its factors; 5*x^3 has factors of degree 0 and 3, giving
        // 3.
        if (term.isTimes()) {
            int degree = 0;
            for (IExpr factor : term.leaves()) {
                degree += degree(factor, variable);
            }
            return degree;
        }
        return 0;
    }
}
