package de.quariria.gtr.model.statistic.analyze;

/**
 * The kinds of analysis of the statistics screen.
 */
public enum StatisticAnalysisType {
    BINOMIAL,
    DESCRIPTIVE,
    NORMAL,
    REGRESSION
}
