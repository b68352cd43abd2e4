package de.quariria.gtr.model.statistic.regression;

/**
 * The curves StatisticRegression fits: polynomials of degree 1 to 4, y = a*E^(b*x),
 * y = a + b*Log[x] and y = a*x^b.
 */
public enum StatisticRegressionType {
    CUBIC, EXPONENTIAL, LINEAR, LOGARITHMIC, POWER, QUADRATIC, QUARTIC
}
