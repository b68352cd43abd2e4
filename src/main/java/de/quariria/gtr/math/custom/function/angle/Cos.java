/*
 * Replaces the library cosine evaluator. It rewrites cos(-x) as cos(x) and expands two-term sums
 * with the addition theorem when one term's sine is numeric. Machine results are rounded to 15
 * decimal places, and all other input goes to the inherited rules.
 */
package de.quariria.gtr.math.custom.function.angle;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * overrides {@link org.matheclipse.core.reflection.system.Cos} to round decimal values to 15 places
 */
public class Cos extends org.matheclipse.core.reflection.system.Cos {

    private static final Logger LOG = LoggerFactory.getLogger(Cos.class);

    @Override
    public IExpr evaluate(IAST ast) {
        // Cosine is even, so when the first factor is -1 the sign is dropped and Cos(x) is
        // returned for the engine to evaluate again.
        if (F.Times_2.equals(ast.arg1().head()) && ast.arg1().getAt(1).isNumEqualInteger(F.CN1)) {
            return F.Cos(ast.arg1().getAt(2));
        }
        if (F.Plus_2.equals(ast.arg1().head())) {
            IExpr innerAngle1 = ast.arg1().getAt(1);
            IExpr innerAngle2 = ast.arg1().getAt(2);
            IExpr sin1 = F.eval(F.Sin(innerAngle1));
            IExpr sin2 = F.eval(F.Sin(innerAngle2));

            IExpr expected = null;
            // Expanding only helps when a sine collapses to a number. For x + Pi/2, sin is 1 and
            // cos is 0, so cos(x)*0 - sin(x)*1 simplifies to -sin(x).
            if (sin1.isNumber() || sin2.isNumber()) {
                IExpr cos1 = F.eval(F.Cos(innerAngle1));
                IExpr cos2 = F.eval(F.Cos(innerAngle2));
                // cos(a+b)=cosa•cosb-sina•sinb
                expected = F.eval(F.Simplify(F.Subtract(F.Times(cos1, cos2), F.Times(sin1, sin2))));
            }
            LOG.trace("{} + {}: {}", innerAngle1, innerAngle2, expected);
            if (expected != null) {
                return expected;
            }
        }
        return super.evaluate(ast);
    }


    @Override
    public IExpr numericEvalD1(Num arg1) {
        Double cos = 0.0;
        try {
            // Math.cos(Math.PI/2) gives about 6.1e-17, which HALF_UP rounding to 15 places turns
            // into 0.0. A NaN or infinite value makes the BigDecimal constructor throw, and the
            // argument is returned unchanged.
            cos = new BigDecimal(Math.cos(arg1.getRealPart())).setScale(15, RoundingMode.HALF_UP).doubleValue();
            return F.num(cos);
        } catch (NumberFormatException e) {
            return arg1;
        }
    }
}
