/*
 * Click handler that closes the one popup window it was built with.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

final class DismissWindowListener implements View.OnClickListener {
  final PopupWindow window;
  final AnalyticResultsView owner;

  DismissWindowListener(AnalyticResultsView analyticResultsView, PopupWindow popupWindow) {
    owner = analyticResultsView;
    window = popupWindow;
  }

  @Override
  public final void onClick(View view) {
    // The owner reference is stored but not used; only the given window is dismissed.
    window.dismiss();
  }
}
