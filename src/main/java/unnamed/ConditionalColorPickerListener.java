/*
 * For an enabled function row, opens the color picker on click and hands the result to
 * ConditionalColorPickerCallback.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.util.dialog.DialogFactory;

final class ConditionalColorPickerListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    /**
     * Fixed when the row is bound; when false, a click does nothing, so no dialog opens and the
     * option panel keeps its state.
     */
    final boolean enabled;
    final FunctionViewHolder holder;
    final int index;
    
    ConditionalColorPickerListener(FunctionListAdapter2 owner, boolean enabled, FunctionViewHolder holder, int index) {
        super();
        this.owner = owner;
        this.enabled = enabled;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            DialogFactory.createColorPickerDialog(owner.mContext, new ConditionalColorPickerCallback(this)).show();
            // Collapses the row's option panel once the picker is on screen.
            holder.contentLayout.setVisibility(View.GONE);
        }
    }
}
