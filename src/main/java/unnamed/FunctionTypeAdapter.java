/*
 * Fills a list with one row per FunctionType, each showing a string-resource title and an icon,
 * and passes row taps on to a FunctionTypeListener. Row positions map onto FunctionType.values()
 * by ordinal, so getCount, getView and the click listener all depend on the enum's declaration
 * order. Rows are recycled, and their child views are cached in a FunctionTypeViewHolder kept in
 * each view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class FunctionTypeAdapter extends BaseAdapter {
    
    private Context mContext;
    FunctionTypeListener listener;

    
    public FunctionTypeAdapter(Context context, FunctionTypeListener listener) {
        mContext = context;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // There is one row per FunctionType constant, in declaration order.
        return FunctionType.values().length;
    }

    @Override
    public final Object getItem(int position) {
        // Callers get no item object here; a selection reaches the listener as a FunctionType
        // instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FunctionTypeViewHolder holder;
        // A view is inflated only when there is none to recycle, and its child views are looked up
        // once and cached in the holder tag.
        if (convertView == null) {
            holder = new FunctionTypeViewHolder(this);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_function, null);
            holder.title = (TextView) convertView.findViewById(R.id.function_title);
            holder.icon = (ImageView) convertView.findViewById(R.id.function_icon);
            convertView.setTag(holder);
        }
        else {
            holder = (FunctionTypeViewHolder) convertView.getTag();
        }

        String title = null;
        int imagePID = 0;
        
        // The position indexes the enum directly, e.g. position 1 is TANGENT, the second declared
        // constant.
        switch (FunctionType.values()[position]) {
            case GRAPH:
                title = mContext.getString(R.string.function);
                imagePID = R.drawable.icon_function_graph;
                break;
            case TANGENT:
                title = mContext.getString(R.string.function_tangent);
                imagePID = R.drawable.icon_function_tangent;                
                break;
            case POINTLIST:
                title = mContext.getString(R.string.pointlist);
                imagePID = R.drawable.icon_function_points;
                break;
            case TRACE:
                title = mContext.getString(R.string.function_trace);
                imagePID = R.drawable.icon_function_trace;
                break;
        default:
            break;
        }
        holder.title.setText(title);
        holder.icon.setImageDrawable(mContext.getResources().getDrawable(imagePID));
        // A new listener is attached on each bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        convertView.setOnClickListener(new FunctionTypeClickListener(this, position));
        
        return convertView;
    }

}
