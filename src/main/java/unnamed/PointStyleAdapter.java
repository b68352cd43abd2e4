/*
 * Feeds a list of point styles, a filtered subset of PointList.Linetype, with each row showing a
 * preview image on a cached container view. The constructor builds the subset once, and getCount,
 * getItem and getView all index that list. Positions therefore follow the filtered list, not enum
 * ordinals.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.quariria.gtr.math.function.PointList;

import java.util.ArrayList;
import java.util.List;

public final class PointStyleAdapter extends BaseAdapter {

    
    
    private Context mContext;

    
    /**
     * Holds the styles on offer, in enum order; it is filled once in the constructor and not
     * changed afterwards.
     */
    private List<PointList.Linetype> linetypes;

    
    
    public PointStyleAdapter(Context context) {
        mContext = context;
        linetypes = new ArrayList<PointList.Linetype>();
        for (PointList.Linetype l : PointList.Linetype.values()) {
            // Keeps index 2 and every index above 3, dropping 0, 1 and 3; the switch in getView
            // draws previews for POINTS, X, DIAMOND, TRIANGLE and SQUARE.
            if (l.getIndex() == 2 || l.getIndex() > 3) {
                linetypes.add(l);
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        

        final PointStyleViewHolder holder;
        
        if (convertView == null) {
            
            holder = new PointStyleViewHolder(this);
            
            // Reuses the line-style row layout, so this adapter looks up the same container id.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_line_style, parent, false);
            
            holder.container = convertView.findViewById(R.id.container);
            
            convertView.setTag(holder);
        }
        else {
            
            holder = (PointStyleViewHolder) convertView.getTag();
        }

        final Drawable image;
        
        // The position is looked up in the filtered list, e.g. position 1 is the second kept
        // constant, not ordinal 1.
        switch (linetypes.get(position)) {
            case POINTS:
                image = mContext.getResources().getDrawable(R.drawable.icon_pointstyle_dot);
                break;
            case X:
                image = mContext.getResources().getDrawable(R.drawable.icon_pointstyle_x);
                break;
            case DIAMOND:
                image = mContext.getResources().getDrawable(R.drawable.icon_pointstyle_diamond);
                break;
            case TRIANGLE:
                image = mContext.getResources().getDrawable(R.drawable.icon_pointstyle_triangle);
                break;
            case SQUARE:
                image = mContext.getResources().getDrawable(R.drawable.icon_pointstyle_square);
                break;
            default:
                
                // A kept style that has no case here gets no background.
                image = null;
                break;
        }
        holder.container.setBackgroundDrawable(image);

        return convertView;
    }

    @Override
    public final int getCount() {
        return linetypes.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the PointList.Linetype at this filtered position, which callers use as the
        // selection.
        return linetypes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }
}
