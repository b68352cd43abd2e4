/*
 * Caches the title and subtitle text views of one row in the analytic results popup.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

final class PopupItemViewHolder implements ViewHolder {
  public TextView titleView;
  public TextView subtitleView;
  final AnalyticResultsView owner;

  private PopupItemViewHolder(AnalyticResultsView analyticResultsView) {
    owner = analyticResultsView;
  }

  /**
   * The byte argument only selects this package-visible constructor, which calls the private one.
   */
  PopupItemViewHolder(AnalyticResultsView analyticResultsView, byte b) {
    this(analyticResultsView);
  }

  /**
   * Must run before titleView or subtitleView is used, since both are null until this finds them
   * in the given row.
   */
  public final void bindViews(View view) {
    this.titleView = (TextView) view.findViewById(R.id.title);
    this.subtitleView = (TextView) view.findViewById(R.id.subtitle);
  }
}
