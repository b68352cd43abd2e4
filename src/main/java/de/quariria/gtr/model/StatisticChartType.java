package de.quariria.gtr.model;

/**
 * The kinds of statistics chart; ChartView offers them by the types of the axis data sets and
 * StatisticChartManager draws each one.
 */
public enum StatisticChartType {
    BAR, BOX_WHISKER, HISTOGRAM, PIE, PILLAR, SCATTER, STRIPES
}
