/*
 * Click handler that closes the owning results view's popup.
 */
package unnamed;

import android.view.View;

final class DismissPopupListener implements View.OnClickListener {
    final AnalyticResultsView owner;
    DismissPopupListener(AnalyticResultsView analyticResultsView) {
        owner = analyticResultsView;
    }

    @Override
    public final void onClick(View view) {
        // Reads mPopup when the click happens, so the popup shown at that moment is the one
        // dismissed.
        owner.mPopup.dismiss();
    }
}
