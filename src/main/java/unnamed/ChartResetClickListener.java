/*
 * Resets the chart on click. It clears the axes and settings through the chart manager, then
 * rebuilds the chart types and the regression spinner, and finally forces a settings refresh.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.view.template.ChartView;

public final class ChartResetClickListener implements View.OnClickListener {
	final ChartView chart;

	public ChartResetClickListener(final ChartView chartView) {
		chart = chartView;
	}

	@Override
	public final void onClick(final View button) {
		ChartView.getChartManager(chart).clearAxes();
		ChartView.getChartManager(chart).clearSettings();
		chart.updateChartTypes();
		chart.updateRegressionSpinner(true);
		ChartView.forceUpdateSettings(chart);
	}
}
