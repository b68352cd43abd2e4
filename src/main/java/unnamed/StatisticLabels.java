/*
 * Contract for turning statistic enums and result messages into display text; the name and message
 * methods return resolved strings, while the two ResId methods return resource ids.
 */
package unnamed;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.statistic.analyze.StatisticAnalysisType;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;

public interface StatisticLabels {

	String getMessage(MessageExpression.Type a_tMsg, Object... a_oArgs);

	String getRegressionTypeName(StatisticRegressionType a_tType);

	String getAnalysisTypeName(StatisticAnalysisType a_tType);

	int getTypeResId(StatisticDataSet.Type a_tType);

	int getGeneratorResId(StatisticDataSet.Generator a_tSource);

}
