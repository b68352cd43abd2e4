/*
 * Works like SymbolToggleClickListener for value-list rows. It toggles the expanded flag, the
 * details visibility, the colors and the icon, using the same color and drawable resources, and
 * flips the captured ValueList's active flag. Afterwards it calls selectByName with the name of
 * the list at this position in owner.valueLists.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.math.function.ValueList;

final class ValueListToggleListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final ValueViewHolder holder;
    final ValueList valueList;
    final int position;
    
    ValueListToggleListener(FunctionListAdapter2 owner, ValueViewHolder holder, ValueList list, int position) {
        this.owner = owner;
        this.holder = holder;
        this.valueList = list;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Collapsing clears the flag, hides the details, restores the collapsed styling and
        // deactivates the list.
        if (holder.expanded) {
            holder.expanded = false;
            holder.detailsLayout.setVisibility(View.GONE);
            holder.background.setBackgroundColor(owner.mContext.getResources().getColor(2131492884));
            holder.titleView.setTextColor(owner.mContext.getResources().getColor(2131492882));
            holder.iconView.setImageDrawable(owner.mContext.getResources().getDrawable(2130837717));
            // The active flag goes to the list captured when the listener was created.
            valueList.setActive(false);
        } else {
            holder.expanded = true;
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(owner.mContext.getResources().getColor(2131492885));
            holder.titleView.setTextColor(owner.mContext.getResources().getColor(2131492883));
            holder.iconView.setImageDrawable(owner.mContext.getResources().getDrawable(2130837718));
            valueList.setActive(true);
        }
        // By contrast, the name is looked up from owner.valueLists by position when the click
        // happens, so both refer to the same entry only while that position is unchanged.
        owner.listener.selectByName(((ValueList) owner.valueLists.get(position)).getName());
    }
}
