/*
 * Receives a statistic data set when it changes.
 */
package unnamed;

import de.quariria.gtr.model.StatisticDataSet;

public interface StatisticDataSetListener2 {
	void onStatisticDataSetChanged(final StatisticDataSet metricSet);
}
