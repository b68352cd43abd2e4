/*
 * Holds the container view whose background shows a line-style preview, reused across recycled
 * rows.
 */
package unnamed;

import android.view.View;

public final class LineStyleViewHolder  implements ViewHolder{    
	
    
    final LineStyleAdapter adapter;
    
    
    public View container;
    
    public LineStyleViewHolder(LineStyleAdapter adapter) {
        this.adapter = adapter;
    }
}
