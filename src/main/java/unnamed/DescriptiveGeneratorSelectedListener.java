/*
 * Reacts to a spinner selection by storing the chosen statistic data set as the view's categorical
 * set, then reruns the evaluation at once. When nothing is selected, everything stays unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.view.template.analysis.AnalysisDescriptiveView;

public final class DescriptiveGeneratorSelectedListener implements AdapterView.OnItemSelectedListener {
	final AnalysisDescriptiveView view;

	public DescriptiveGeneratorSelectedListener(final AnalysisDescriptiveView view) {
		this.view = view;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The spinner's adapter must hold StatisticDataSet items, or this cast throws.
		AnalysisDescriptiveView.setCategoricalSet(this.view, (StatisticDataSet) parent.getItemAtPosition(position));
		AnalysisDescriptiveView.runEvaluation(this.view);
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		// Do nothing
	}
}
