package unnamed;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import de.quariria.gtr.math.helper.AutoCancelEvaluator;
import de.quariria.gtr.model.StatisticAnalysisDescriptiveSet;
import de.quariria.gtr.view.RowLayout;
import de.quariria.gtr.view.template.analysis.AnalysisDescriptiveView;

import java.util.List;

/**
 * Shows the rows of a finished descriptive evaluation on the UI thread: a table of counts and
 * percents for categorical results (transposed), otherwise of the metric summaries.
 */
public final class DescriptiveResultHandler
        implements AutoCancelEvaluator.ResultHandler<Pair<Boolean, List<StatisticAnalysisDescriptiveSet>>> {

    final AnalysisDescriptiveView view;

    public DescriptiveResultHandler(final AnalysisDescriptiveView view) {
        this.view = view;
    }

    @Override
    public final void onResult(final Pair<Boolean, List<StatisticAnalysisDescriptiveSet>> result) {
        final Context context = view.getContext();
        final RowLayout layout = AnalysisDescriptiveView.resultLayoutOf(view);
        layout.adapter = new StatisticTableAdapter2(context, result.first, result.second, TableMode.MODE_DEFAULT);

        // populate() adds one column layout per table column and needs them detached and empty
        layout.removeAllViews();
        layout.rows.clear();
        for (int i = 0, n = layout.adapter.getColumnCount(); i < n; i++) {
            final LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            layout.rows.add(column);
        }
        layout.populate();

        AnalysisDescriptiveView.progressBarOf(view).setVisibility(View.GONE);
        AnalysisDescriptiveView.resultViewOf(view).setVisibility(View.VISIBLE);
        AnalysisDescriptiveView.clearEvaluator(view);
    }
}
