package unnamed;

import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;
import de.quariria.gtr.view.template.analysis.AnalysisRegressionView;

/**
 * Takes the regression type chosen in the regression view (null for the header) and recomputes
 * the regression.
 */
public final class RegressionTypeSelectionListener implements AdapterView.OnItemSelectedListener {
	final AnalysisRegressionView view;

	public RegressionTypeSelectionListener(final AnalysisRegressionView view) {
		this.view = view;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		AnalysisRegressionView.setRegressionType(this.view, (StatisticRegressionType) parent.getItemAtPosition(position));
		AnalysisRegressionView.refreshRegression(this.view);
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		// Do nothing
	}
}
