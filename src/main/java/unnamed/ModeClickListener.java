/*
 * Applies a tap on a ModeAdapter row: it stores the chosen mode, reports it to the
 * ProgressListener and redraws so the dimming matches.
 */
package unnamed;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
  final int position;

  final ModeAdapter adapter;

  ModeClickListener(ModeAdapter modeAdapter, int i) {
    this.adapter = modeAdapter;
    this.position = i;
  }

  @Override
  public final void onClick(View view) {
    // Nothing changes without a listener, not even selectedMode.
    if (this.adapter.listener != null) {
      switch (ChoiceKind.values()[position]) {
        case SECOND:
          // The mode is stored before the listener is called, so the listener sees the new value
          // in the adapter too.
          this.adapter.selectedMode = 0;
          this.adapter.listener.onProgress(this.adapter.selectedMode);
          // Redraws every row so only the new mode's row is drawn at full strength.
          this.adapter.notifyDataSetChanged();
          break;
        case THIRD:
          this.adapter.selectedMode = 1;
          this.adapter.listener.onProgress(this.adapter.selectedMode);
          this.adapter.notifyDataSetChanged();
          break;
        case FOURTH:
          this.adapter.selectedMode = 2;
          this.adapter.listener.onProgress(this.adapter.selectedMode);
          this.adapter.notifyDataSetChanged();
          break;
        case FIRST:
          // FIRST leaves selectedMode alone and calls only onFinish.
          this.adapter.listener.onFinish();
          break;
        default:
          break;
      }
    }
  }
}
