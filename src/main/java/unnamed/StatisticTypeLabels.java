/*
 * Supplies StatisticLabels text and ids straight from the enums: each name is the constant's
 * toString and each resource id is simply the constant's ordinal, so a null argument fails with
 * NullPointerException.
 */
package unnamed;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.statistic.analyze.StatisticAnalysisType;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;

final class StatisticTypeLabels implements StatisticLabels {

    @Override
    public final String getRegressionTypeName(StatisticRegressionType regressionType) {
        return regressionType.toString();
    }

    @Override
    public final int getGeneratorResId(StatisticDataSet.Generator generator) {
        return generator.ordinal();
    }

    @Override
    public final int getTypeResId(StatisticDataSet.Type type) {
        return type.ordinal();
    }

    @Override
    public final String getAnalysisTypeName(StatisticAnalysisType analysisType) {
        return analysisType.toString();
    }

    @Override
    public final String getMessage(MessageExpression.Type messageExpression, Object... parameter) {
        // The parameter values are never read, so the same message type gives the same text
        // whatever arguments are passed.
        return messageExpression.toString();
    }
}
