/*
 * Checks StatisticRegression through the helper fit, which builds a regression of the given type
 * and passes it the samples. The tests then read the fitted function string and R². Exact data
 * keep each expected string fixed, and data the fitter cannot use must raise
 * MathIllegalArgumentException.
 */
package de.quariria.gtr.model.statistic.regression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.junit.Test;

public class StatisticRegressionTest {

    private static StatisticRegression fit(StatisticRegressionType type, double[] x, double[] y) {
        StatisticRegression regression = new StatisticRegression(type);
        regression.newSampleData(y, x); // y first, as the callers pass them
        return regression;
    }

    @Test
    public void linearFitOfDoubledValuesIsTwoX() {
        StatisticRegression regression = fit(StatisticRegressionType.LINEAR,
                new double[]{1, 2, 3}, new double[]{2, 4, 6});
        // The points lie exactly on y = 2x (1→2, 2→4, 3→6), so the function is 2*x and R² is 1 to
        // within 1e-12.
        assertEquals("2*x", regression.getRegressionFunction());
        assertEquals(1, regression.getRSquared(), 1e-12);
    }

    @Test
    public void curvesAreFittedOnTheirLinearisedForm() {
        // Each sample lies exactly on its curve. For the quadratic, x = 1 gives 1 - 1.5 + 3 = 2.5
        // and x = 3 gives 9 - 4.5 + 3 = 7.5. The exponential is y = 2e^x, the logarithmic is 1 + 2
        // ln x (x = e gives 3), and the power curve is 3/x (x = 4 gives 0.75).
        assertEquals("Power[x,2]-1.5*x+3", fit(StatisticRegressionType.QUADRATIC,
                new double[]{0, 1, 2, 3}, new double[]{3, 2.5, 4, 7.5}).getRegressionFunction());
        assertEquals("2*EPow[1*x]", fit(StatisticRegressionType.EXPONENTIAL,
                new double[]{0, 1, 2}, new double[]{2, 2 * Math.E, 2 * Math.E * Math.E}).getRegressionFunction());
        assertEquals("1+2*Ln[x]", fit(StatisticRegressionType.LOGARITHMIC,
                new double[]{1, Math.E, Math.E * Math.E}, new double[]{1, 3, 5}).getRegressionFunction());
        assertEquals("3*Power[x,-1]", fit(StatisticRegressionType.POWER,
                new double[]{1, 2, 4}, new double[]{3, 1.5, 0.75}).getRegressionFunction());
    }

    /** ScreenHelper.handleExceptions shows error_illegal_value for these. */
    @Test
    public void unfittableDataIsAnIllegalArgument() {
        // Row i holds x, then y, and is fitted with types[i], so the two arrays must keep the same
        // length and order.
        double[][][] cases = {
                {{0, 2}, {1, 2}},           // power: ln 0
                {{1, 2, 3}, {2, 4}},        // unequal lengths
                {{1, 2, 3}, {2, 4, 6}}};    // quartic: too few points
        StatisticRegressionType[] types = {StatisticRegressionType.POWER,
                StatisticRegressionType.LINEAR, StatisticRegressionType.QUARTIC};
        for (int i = 0; i < cases.length; i++) {
            try {
                fit(types[i], cases[i][0], cases[i][1]);
                // fail throws an AssertionError, which the catch below does not take, so a case
                // that fits without error stops the test and is named by its type.
                fail(types[i].name());
            } catch (MathIllegalArgumentException expected) {
                // shown as a message to the user
            }
        }
    }
}
