/*
 * Lays out a list of function names two per row and formats each name from key data held by
 * KeyManager. getView fills the left label with entry 2·row and the right label with entry 2·row +
 * 1 when that entry exists. It attaches click listeners that report the chosen name to the
 * FunctionSelectListener. Replacing the list through setFunctionList refreshes the rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.quariria.gtr.util.manager.KeyManager;

import java.util.List;

public final class FunctionListAdapter extends BaseAdapter {
    private Context mContext;
    List<String> mFunctionList;
    FunctionSelectListener listener;

    public FunctionListAdapter(Context mContext, final List<String> functionList, final FunctionSelectListener listener) {
        this.mContext = mContext;
        this.mFunctionList = functionList;
        this.listener = listener;
    }

    public final void setFunctionList(List<String> functionList) {
        this.mFunctionList = functionList;
        FunctionListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // The row count is the number of names halved and rounded up: 5 names give 2 + 1 = 3 rows.
        return this.mFunctionList.size() / 2 + (this.mFunctionList.size() % 2 == 0 ? 0 : 1);
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        FunctionRowHolder holder;
        if (view == null){
            holder = new FunctionRowHolder(this);
            LayoutInflater li = LayoutInflater.from(this.mContext);
            view = li.inflate(R.layout.function_list_item, viewGroup, false);
            holder.rowContainer = (LinearLayout) view.findViewById(R.id.function_row);
            holder.firstLabel = (TextView)view.findViewById(R.id.function_row_frist_label);
            holder.secondLabel = (TextView)view.findViewById(R.id.function_row_second_label);
            holder.thirdLabel = (TextView)view.findViewById(R.id.function_row_third_label);
            view.setTag(holder);
        } else {
            holder = (FunctionRowHolder)view.getTag();
        }

        String label = this.mFunctionList.get(position);
        // Row 2 shows names 4 and 5. With only 5 names, that row's right label is blanked and its
        // listener removed, so a reused view keeps no stale click target.
        int firstIndex = position * 2;

        // Even rows get a transparent (0) background, and odd rows take the
        // FunctionListEvenRowColor resource.
        holder.rowContainer.setBackgroundColor(position % 2 == 0 ? 0 : mContext.getResources().getColor(R.color.FunctionListEvenRowColor));
        holder.firstLabel.setText(formatKeyLabel(this.mFunctionList.get(firstIndex)));
        holder.firstLabel.setOnClickListener(new FirstItemClickListener(this, firstIndex));

        if (this.mFunctionList.size() > firstIndex + 1) {
            holder.secondLabel.setText(formatKeyLabel(this.mFunctionList.get(firstIndex+1)));
            holder.secondLabel.setOnClickListener(new SecondItemClickListener(this, firstIndex));
        } else {
            holder.secondLabel.setText("");
            holder.secondLabel.setOnClickListener(null);
        }

        return view;
    }

    /**
     * A key with parameters shows as its alias followed by the parameters in parentheses; for
     * example, alias f with parameters x and y gives "f (x, y)". Any other key shows its own value
     * text.
     */
    private String formatKeyLabel(String label){
        CalcToken action = KeyManager.get(this.mContext).getKey(label);
        KeyManager.KeyInfo info = KeyManager.get(this.mContext).getKeyInfo(action);
        if(info != null && info.getParameters().length > 0) {
            label = info.getAlias() + " (";
            for (int i = 0; i < info.getParameters().length; i++) {
                label += info.getParameters()[i] + (i < info.getParameters().length - 1 ? ", " : "");
            }
            label += ")";
        } else {
            label = action.value;
        }
        return label;
    }
}
