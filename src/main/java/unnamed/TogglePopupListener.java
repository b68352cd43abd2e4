/*
 * Opens or closes the results popup of the owning AnalyticResultsView when its view is tapped,
 * unless the owner is cleared.
 */
package unnamed;

import android.view.View;

final class TogglePopupListener implements View.OnClickListener {
  final AnalyticResultsView owner;

  TogglePopupListener(AnalyticResultsView analyticResultsView) {
    owner = analyticResultsView;
  }

  @Override
  public final void onClick(View view) {
    // With the owner cleared the tap does nothing.
    if (!owner.cleared) {
      if (owner.getPopup().isShowing()) {
        owner.getPopup().dismiss();
      } else {
        // Anchors to rangeView and shifts left by the tapped view's width and up by twice its
        // height, so a 48 by 40 view gives offsets (-48, -80).
        owner.getPopup().showAsDropDown(owner.rangeView, -view.getWidth(), -2 * view.getHeight());
      }
    }
  }
}
