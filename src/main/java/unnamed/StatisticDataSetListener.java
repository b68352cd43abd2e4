/*
 * Callbacks through which the adapter and its row listeners report a data set's type, title,
 * generator or color change, and row touches.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.model.StatisticDataSet;

public interface StatisticDataSetListener {
	void onTypeChanged(StatisticDataSet set);
	void onTitleChanged(StatisticDataSet set);
	void onGeneratorChanged(StatisticDataSet dataSet, StatisticDataSet.Generator type);
	void onColorChanged(StatisticDataSet set);
	void onRowTouched(final View view, final StatisticDataSet dataSet);
}
