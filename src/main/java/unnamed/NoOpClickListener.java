/*
 * Click handler with an empty onClick, so a tap on the view it is set on does nothing.
 */
package unnamed;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
  final AnalyticResultsView owner;

  NoOpClickListener(AnalyticResultsView analyticResultsView) {
    owner = analyticResultsView;
  }

  @Override
  public final void onClick(View view) {
  }
}
