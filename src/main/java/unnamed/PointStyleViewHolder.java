/*
 * Holds the container view whose background shows a point-style preview, reused across recycled
 * rows.
 */
package unnamed;

import android.view.View;

public final class PointStyleViewHolder  implements ViewHolder{    
	
    
    public View container;
    
    final PointStyleAdapter adapter;
    
    public PointStyleViewHolder(PointStyleAdapter adapter) {
        this.adapter = adapter;
    }
}
