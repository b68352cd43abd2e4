package unnamed;

import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.view.template.analysis.AnalysisRegressionView;

/**
 * Takes the data set chosen in the X axis spinner of the regression view (null for the header)
 * and recomputes the regression.
 */
public final class AxisXSelectionListener implements AdapterView.OnItemSelectedListener {
	final AnalysisRegressionView view;

	public AxisXSelectionListener(final AnalysisRegressionView view) {
		this.view = view;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		AnalysisRegressionView.setAxisX(this.view, (StatisticDataSet) parent.getItemAtPosition(position));
		AnalysisRegressionView.refreshRegression(this.view);
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		// Do nothing
	}
}
