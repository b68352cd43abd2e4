/*
 * Click handler that calls clear() on whatever AnalysisView.getActiveView returns for the owning
 * view.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.view.template.AnalysisView;

/**
 * Clears the active view of an analysis view.
 */
public final class ClearActiveViewListener implements View.OnClickListener {

    final AnalysisView view;

    public ClearActiveViewListener(AnalysisView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        AnalysisView.getActiveView(view).clear();
    }
}
