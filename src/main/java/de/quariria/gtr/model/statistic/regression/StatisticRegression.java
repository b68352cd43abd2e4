package de.quariria.gtr.model.statistic.regression;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.NotStrictlyPositiveException;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

/**
 * Least-squares fit of one StatisticRegressionType. Polynomials are fitted on the powers of x;
 * the exponential curve on ln y, the logarithmic one on ln x and the power curve on ln x and ln y,
 * so their R² is that of the linearised fit.
 */
public class StatisticRegression {

    private final StatisticRegressionType mType;
    /** Intercept first, then one coefficient per regressor. */
    private double[] mParameters;
    private double mRSquared;

    public StatisticRegression(StatisticRegressionType type) {
        mType = type;
    }

    /**
     * Fits the curve. Note the order: the y values first, then the x values.
     */
    public void newSampleData(double[] y, double[] x) {
        if (y.length != x.length) {
            throw new DimensionMismatchException(y.length, x.length);
        }
        int degree = getDegree();
        double[] regressand = new double[y.length];
        double[][] regressors = new double[x.length][degree];
        boolean logX = mType == StatisticRegressionType.LOGARITHMIC || mType == StatisticRegressionType.POWER;
        boolean logY = mType == StatisticRegressionType.EXPONENTIAL || mType == StatisticRegressionType.POWER;
        for (int i = 0; i < x.length; i++) {
            double xi = logX ? log(x[i]) : x[i];
            regressand[i] = logY ? log(y[i]) : y[i];
            for (int k = 0; k < degree; k++) {
                regressors[i][k] = Math.pow(xi, k + 1);
            }
        }
        OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
        ols.newSampleData(regressand, regressors);
        mParameters = ols.estimateRegressionParameters();
        mRSquared = ols.calculateRSquared();
    }

    private int getDegree() {
        switch (mType) {
            case QUADRATIC:
                return 2;
            case CUBIC:
                return 3;
            case QUARTIC:
                return 4;
            default:
                return 1;
        }
    }

    private static double log(double value) {
        if (!(value > 0)) {
            throw new NotStrictlyPositiveException(value);
        }
        return Math.log(value);
    }

    /**
     * @return the fitted curve as a function of x in the app's own forms, e.g. "2*x",
     *         "0.5*Power[x,2]-x+3", "2*EPow[0.5*x]", "1+2*Ln[x]" or "3*Power[x,-1]"
     */
    public String getRegressionFunction() {
        return getRegressionFunction(10);
    }

    /** The same with each coefficient rounded to the given significant digits (4 fit a phone's line). */
    public String getRegressionFunction(int digits) {
        switch (mType) {
            case EXPONENTIAL:
                return format(Math.exp(mParameters[0]), digits) + "*EPow[" + format(mParameters[1], digits) + "*x]";
            case LOGARITHMIC:
                return join(new String[]{format(mParameters[0], digits), term(mParameters[1], "Ln[x]", digits)});
            case POWER:
                return format(Math.exp(mParameters[0]), digits) + "*Power[x," + format(mParameters[1], digits) + "]";
            default:
                String[] terms = new String[mParameters.length];
                for (int k = mParameters.length - 1; k >= 0; k--) {
                    String power = k == 0 ? null : k == 1 ? "x" : "Power[x," + k + "]";
                    terms[mParameters.length - 1 - k] = power == null ? format(mParameters[0], digits) : term(mParameters[k], power, digits);
                }
                return join(terms);
        }
    }

    public double getRSquared() {
        return mRSquared;
    }

    private static String term(double coefficient, String factor, int digits) {
        String c = format(coefficient, digits);
        return c.equals("0") ? "0" : c.equals("1") ? factor : c.equals("-1") ? "-" + factor : c + "*" + factor;
    }

    /** Sums the terms, leaving out those that are 0. */
    private static String join(String[] terms) {
        StringBuilder sb = new StringBuilder();
        for (String t : terms) {
            if (t.equals("0")) continue;
            if (sb.length() > 0 && !t.startsWith("-")) sb.append('+');
            sb.append(t);
        }
        return sb.length() == 0 ? "0" : sb.toString();
    }

    /** Plain decimal text (no exponent) of the significant digits and at most 10 decimals. */
    private static String format(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        BigDecimal bd = new BigDecimal(value).round(new MathContext(digits, RoundingMode.HALF_UP));
        if (bd.scale() > 10) {
            bd = bd.setScale(10, RoundingMode.HALF_UP);
        }
        bd = bd.stripTrailingZeros();
        return bd.signum() == 0 ? "0" : bd.toPlainString();
    }
}
