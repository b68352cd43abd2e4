/*
 * Rewrites square roots as powers with exponent 1/2, simplifying roots of squares and of powers by
 * halving the exponent and adding Abs where the sign of the base could be lost.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Sqrt extends org.matheclipse.core.reflection.system.Sqrt {
    private static final Logger LOG = LoggerFactory.getLogger(Sqrt.class);

    @Override
    public IExpr e1ObjArg(IExpr arg) {
        return F.Power(arg, F.C1D2);
    }

    @Override
    public IExpr evaluate(final IAST ast) {
        IExpr result;
        // The head is compared by name, so Sqrt(Sqr(a)) becomes Abs(a).
        if ("Sqr".equals(ast.arg1().head().toString())) {
            result = F.Abs(ast.arg1().getAt(1));
        } else {
            if (ast.arg1().isPower()) {
                IExpr base = ast.arg1().getAt(1);
                IExpr exponent = ast.arg1().getAt(2);
                IExpr sqrtExponent;

                // Integer exponents are halved as an exact fraction; others are divided
                // symbolically and evaluated.
                if (exponent instanceof IInteger) {
                    sqrtExponent = F.QQ((IInteger) exponent, F.C2);
                } else {
                    sqrtExponent = F.eval(F.Divide(exponent, F.C2));
                }

                // Example: Sqrt(x^4) halves 4 to 4/2, i.e. 2, which is even, so the result is x^2
                // without Abs; when neither the halved exponent nor its denominator is even, the
                // base is wrapped in Abs.
                if (MathDataHelper.isEven(sqrtExponent) || MathDataHelper.isEven(F.Denominator(sqrtExponent))) {
                    result = F.Power(base, sqrtExponent);
                } else {
                    result = F.Power(F.Abs(base), sqrtExponent);
                }
            } else {
                result = F.Power(ast.arg1(), F.C1D2);
            }
        }

        return result;
    }
}
