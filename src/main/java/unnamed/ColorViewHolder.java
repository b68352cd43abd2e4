/*
 * Keeps a colour row's swatch view, stored in the row's tag by ColorAdapter.
 */
package unnamed;

import android.view.View;

public final class ColorViewHolder implements ViewHolder {
    public ColorViewHolder(ColorAdapter owner) {
        this.owner = owner;
    }
    final ColorAdapter owner;
    public View colorView;
}
