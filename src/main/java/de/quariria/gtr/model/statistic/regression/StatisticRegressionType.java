package de.quariria.gtr.model.statistic.regression;

/**
 * The regression models of the statistics screen.
 */
public enum StatisticRegressionType {
    CUBIC,
    EXPONENTIAL,
    LINEAR,
    LOGARITHMIC,
    POWER,
    QUADRATIC,
    QUARTIC
}
