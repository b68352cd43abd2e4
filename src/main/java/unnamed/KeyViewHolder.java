/*
 * Caches the text view of one key suggestion row.
 */
package unnamed;

import android.widget.TextView;

/**
 * The adapter reference is stored but not read here.
 */
final class KeyViewHolder implements ViewHolder {
  TextView text;
  final KeyAdapter adapter;

  KeyViewHolder(KeyAdapter keyAdapter) {
    this.adapter = keyAdapter;
  }
}
