/*
 * Keeps the root, icon and label views of one ModeAdapter item, so a reused item view needs no new
 * lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PageViewHolder implements ViewHolder {
    private PageViewHolder(final ModeAdapter owner) {
        this.owner = owner;
    }

    PageViewHolder(final ModeAdapter owner, final byte unused) {
        this(owner);
    }

    final ModeAdapter owner;
    public View rootView;
    public ImageView iconView;
    public TextView labelView;
}
