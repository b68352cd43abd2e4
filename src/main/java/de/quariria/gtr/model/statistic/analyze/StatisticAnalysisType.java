package de.quariria.gtr.model.statistic.analyze;

/**
 * The analyses of the statistics screen; AnalysisView shows the sub view of the chosen one.
 */
public enum StatisticAnalysisType {
    BINOMIAL, DESCRIPTIVE, NORMAL, REGRESSION
}
