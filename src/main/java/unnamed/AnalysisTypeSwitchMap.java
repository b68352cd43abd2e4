/*
 * Maps StatisticAnalysisType ordinals to case numbers 1 to 3, for REGRESSION, BINOMIAL and NORMAL,
 * in the static initializer when the class is first used.
 */
package unnamed;

import de.quariria.gtr.model.statistic.analyze.StatisticAnalysisType;

public final class AnalysisTypeSwitchMap {

    /**
     * One slot per StatisticAnalysisType constant; any constant not assigned below keeps 0.
     */
    public static final int[] $SwitchMap$de$quariria$gtr$model$statistic$analyze$StatisticAnalysisType = new int[StatisticAnalysisType.values().length];

    /**
     * Initialize the switch map only once.
     */
    static {
        // A missing constant raises NoSuchFieldError, which is caught, so the remaining entries
        // are still filled.
        try {
            $SwitchMap$de$quariria$gtr$model$statistic$analyze$StatisticAnalysisType[StatisticAnalysisType.REGRESSION
                    .ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError1) {
        }
        try {
            $SwitchMap$de$quariria$gtr$model$statistic$analyze$StatisticAnalysisType[StatisticAnalysisType.BINOMIAL
                    .ordinal()] = 2;
        } catch (NoSuchFieldError localNoSuchFieldError2) {
        }
        try {
            $SwitchMap$de$quariria$gtr$model$statistic$analyze$StatisticAnalysisType[StatisticAnalysisType.NORMAL
                    .ordinal()] = 3;
        } catch (NoSuchFieldError localNoSuchFieldError3) {
        }
    }
}
