package unnamed;

import android.util.Pair;

import de.quariria.gtr.math.helper.AutoCancelEvaluator;
import de.quariria.gtr.model.StatisticAnalysisDescriptiveSet;
import de.quariria.gtr.view.template.analysis.AnalysisDescriptiveView;

import java.util.List;

/**
 * The work of a descriptive evaluation, run off the UI thread: the rows for the chosen sets.
 */
public final class DescriptiveComputeFunction
        implements AutoCancelEvaluator.Computation<Pair<Boolean, List<StatisticAnalysisDescriptiveSet>>> {

    final AnalysisDescriptiveView view;

    public DescriptiveComputeFunction(final AnalysisDescriptiveView view) {
        this.view = view;
    }

    @Override
    public final Pair<Boolean, List<StatisticAnalysisDescriptiveSet>> compute() {
        return AnalysisDescriptiveView.computeResult(view);
    }
}
