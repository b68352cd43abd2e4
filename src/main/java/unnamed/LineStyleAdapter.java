/*
 * Feeds a list or spinner of line styles, one row per PointList.Linetype constant, and draws each
 * row as a preview image set as the background of a cached container view. The position maps onto
 * the enum by ordinal, and getItem returns that constant so callers can read the chosen style.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.quariria.gtr.math.function.PointList.Linetype;

public final class LineStyleAdapter extends BaseAdapter {

    
    
    private Context mContext;

    
    
    public LineStyleAdapter(Context context) {
        mContext = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        final LineStyleViewHolder holder;
        
        if (convertView == null) {
            
            holder = new LineStyleViewHolder(this);
            
            // Inflating against parent with attachToRoot set to false keeps the layout's params
            // without adding the row to the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_line_style, parent, false);
            
            holder.container = convertView.findViewById(R.id.container);
            
            convertView.setTag(holder);
        }
        else {
            
            holder = (LineStyleViewHolder) convertView.getTag();
        }

        final Drawable image;
        
        // Only SOLID, DASHED and POINTS have previews here; any other constant, such as X or
        // SQUARE, falls through to default.
        switch (Linetype.values()[position]) {
            case SOLID:
                image = mContext.getResources().getDrawable(R.drawable.icon_linestyle_solid);
                break;
            case DASHED:
                image = mContext.getResources().getDrawable(R.drawable.icon_linestyle_dashed);
                break;
            case POINTS:
                image = mContext.getResources().getDrawable(R.drawable.icon_linestyle_dotted);
                break;
            default:
                
                // A null background leaves that row blank, and getCount still counts it.
                image = null;
                break;
        }
        holder.container.setBackgroundDrawable(image);

        return convertView;
    }

    @Override
    public final int getCount() {
        return Linetype.values().length;
    }

    @Override
    public final Object getItem(int position) {
        return Linetype.values()[position];
    }

    @Override
    public final long getItemId(int position) {
        // Every row shares id 0, so ids cannot tell rows apart.
        return 0;
    }
}
