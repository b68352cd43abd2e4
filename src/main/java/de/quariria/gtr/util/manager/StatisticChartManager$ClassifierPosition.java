package de.quariria.gtr.util.manager;

/**
 * Axis whose second categorical set acts as classifier. NONE means there is no classifier.
 */
enum StatisticChartManager$ClassifierPosition {
    NONE, X, Y
}
