/*
 * Replaces the library sine evaluator. It pulls the sign out of sin(-x) and expands two-term sums
 * with the addition theorem when a term's sine is numeric. Machine results are rounded to
 * ANGLE_FUNCTION_ACCURACY places, and other input goes to the inherited rules.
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

public class Sin extends org.matheclipse.core.reflection.system.Sin {

    private static final Logger LOG = LoggerFactory.getLogger(Sin.class);

    /**
     * Number of decimal places kept by numericEvalD1 when rounding.
     */
    public static final int ANGLE_FUNCTION_ACCURACY = 15;

    @Override
    public IExpr evaluate(IAST ast) {
        if (F.Times_2.equals(ast.arg1().head()) && ast.arg1().getAt(1).isNumEqualInteger(F.CN1)) {
            // Sine is odd, so sin(-x) is returned as -1 times Sin(x) for the engine to evaluate.
            return F.Times(F.CN1, F.Sin(ast.arg1().getAt(2)));
        }
        // use addition theorem sin(a+b)=sina•cosb+cosa•sinb
        if (F.Plus_2.equals(ast.arg1().head())) {
            IExpr innerAngle1 = ast.arg1().getAt(1);
            IExpr innerAngle2 = ast.arg1().getAt(2);
            IExpr sin1 = F.eval(F.Sin(innerAngle1));
            IExpr sin2 = F.eval(F.Sin(innerAngle2));
            IExpr expected = null;
            // For x + Pi, sin(Pi) is 0 and cos(Pi) is -1, so the expansion simplifies to -sin(x).
            // The inner evals re-enter this evaluator, so nested sums expand recursively.
            if (sin1.isNumber() || sin2.isNumber()) {
                IExpr cos1 = F.eval(F.Cos(innerAngle1));
                IExpr cos2 = F.eval(F.Cos(innerAngle2));
                expected = F.eval(F.Simplify(F.Plus(F.Times(sin1, cos2), F.Times(cos1, sin2))));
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
        Double sin = 0.0;
        try {
            // Math.sin(Math.PI) gives about 1.2e-16, which rounds to 0.0 at 15 places. A NaN or
            // infinite value makes BigDecimal throw, and the argument is returned unchanged.
            sin = new BigDecimal(Math.sin(arg1.getRealPart())).setScale(ANGLE_FUNCTION_ACCURACY, RoundingMode.HALF_UP).doubleValue();
            return F.num(sin);
        } catch (NumberFormatException e) {
            return arg1;
        }
    }

}
