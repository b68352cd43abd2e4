package unnamed;

import android.view.View;

import de.quariria.gtr.view.template.ChartView;

/**
 * Toggles the visibility of the info panel of a chart view.
 */
public final class ToggleVisibilityListener implements View.OnClickListener {

    final ChartView chart;

    public ToggleVisibilityListener(ChartView owner) {
        this.chart = owner;
    }

    @Override
    public void onClick(View view) {
        // toggle visibility of info layer
        if (ChartView.getInfoPanel(this.chart).getVisibility() == View.GONE) {
            ChartView.getInfoPanel(this.chart).setVisibility(View.VISIBLE);
        } else {
            // Settings are applied only when the panel closes, not when it opens; a panel that is
            // INVISIBLE counts as open and gets closed.
            ChartView.getInfoPanel(this.chart).setVisibility(View.GONE);
            // and apply the settings
            ChartView.applySettings(this.chart);
        }
    }
}
