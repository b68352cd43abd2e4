/*
 * Expands or collapses a symbol row on click and keeps three things in step: the holder's expanded
 * flag and details panel, the row's colors and icon, and the symbol's active state through
 * AppMath.instance.functionManager. After either branch, the symbol at this position is passed to
 * the owner's listener through selectSymbol.
 */
package unnamed;

import android.view.View;

import org.matheclipse.core.interfaces.ISymbol;

final class SymbolToggleClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final ParameterViewHolder holder;
    final int position;
    
    SymbolToggleClickListener(FunctionListAdapter2 owner, ParameterViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The branch is chosen from the holder's flag, so the flag must stay in step with the
        // panel; collapsing clears it, hides the details, restores the collapsed colors and icon,
        // and marks the symbol inactive.
        if (holder.expanded) {
            holder.expanded = false;
            holder.detailsLayout.setVisibility(View.GONE);
            holder.background.setBackgroundColor(owner.mContext.getResources().getColor(2131492884));
            holder.titleView.setTextColor(owner.mContext.getResources().getColor(2131492882));
            holder.iconView.setImageDrawable(owner.mContext.getResources().getDrawable(2130837717));
            AppMath.instance.functionManager.setActiveSymbol((ISymbol) owner.symbols.get(position), false);
        } else {
            // Expanding does the reverse: it sets the flag, shows the details, switches to the
            // expanded colors and icon, and marks the symbol active.
            holder.expanded = true;
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.background.setBackgroundColor(owner.mContext.getResources().getColor(2131492885));
            holder.titleView.setTextColor(owner.mContext.getResources().getColor(2131492883));
            holder.iconView.setImageDrawable(owner.mContext.getResources().getDrawable(2130837718));
            AppMath.instance.functionManager.setActiveSymbol((ISymbol) owner.symbols.get(position), true);
        }
        // Runs on both expand and collapse, so the listener sees every toggle; the symbol is
        // looked up in owner.symbols by position and cast to ISymbol.
        owner.listener.selectSymbol((ISymbol) owner.symbols.get(position));
    }
}
