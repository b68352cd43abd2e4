package unnamed;

import android.view.View;

import de.quariria.gtr.view.template.ChartView;

/**
 * Marks the chart listener and requests the focus for the clicked view.
 */
public final class FocusOnClickListener implements View.OnClickListener {

    final ChartView chart;

    public FocusOnClickListener(ChartView owner) {
        this.chart = owner;
    }

    @Override
    public void onClick(View view) {
        // The click state is set before focus is requested on the clicked view.
        ChartView.getChartListener(this.chart).inputMode = 1;

        view.requestFocus();
    }
}
