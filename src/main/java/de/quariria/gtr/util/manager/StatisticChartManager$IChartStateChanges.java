package de.quariria.gtr.util.manager;

/**
 * Callbacks for redraw, spinner and settings preparation, and finished drawing.
 */
public interface StatisticChartManager$IChartStateChanges {
	void onRedrawChart();

	void onPrepareSpinner();

	void onPrepareSettings();

	void onPrepareRegressionSpinner();

	void onDrawingFinished();
}
