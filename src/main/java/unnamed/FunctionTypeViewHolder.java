/*
 * Caches a function row's title and icon views, so recycled rows skip repeated view lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class FunctionTypeViewHolder implements ViewHolder {
    final FunctionTypeAdapter adapter;
    public TextView title;
    public ImageView icon;
    
    FunctionTypeViewHolder(FunctionTypeAdapter adapter) {
        this.adapter = adapter;
    }
}
