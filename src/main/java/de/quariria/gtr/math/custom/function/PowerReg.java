package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;

/**
 * PowerReg[X, Y(, Freq)]: y = a*x^b, the line fitted to (ln x, ln y); r and r^2 are those of the
 * transformed data. All values must be positive.
 */
public class PowerReg extends LinRegBx {

    @Override
    protected String getTitle() {
        return "Power Regression (a*x^b)";
    }

    @Override
    protected double[] transformX(double[] xs) {
        return logarithms(xs);
    }

    @Override
    protected double[] transformY(double[] ys) {
        return logarithms(ys);
    }

    @Override
    protected void putCoefficients(double intercept, double slope) {
        put("stat.a", F.num(Math.exp(intercept)));
        put("stat.b", F.num(slope));
    }

    @Override
    protected IExpr equation(double intercept, double slope) {
        return F.Times(F.num(Math.exp(intercept)), F.Power(X, F.num(slope)));
    }

    private static double[] logarithms(double[] values) {
        double[] logs = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i] <= 0) {
                throw new IllegalArgumentException("power regression needs positive values");
            }
            logs[i] = Math.log(values[i]);
        }
        return logs;
    }
}
