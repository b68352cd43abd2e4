/*
 * Opens a color picker dialog for one point-list row. The chosen color is handled by
 * ColorPickerCallback, which reads this listener's owner, holder and position.
 */
package unnamed;

import android.view.View;

import de.quariria.gtr.util.dialog.DialogFactory;

final class ColorPickerClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final PointListViewHolder holder;
    final int position;

    ColorPickerClickListener(FunctionListAdapter2 owner, PointListViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        DialogFactory.createColorPickerDialog(owner.mContext, new ColorPickerCallback(this)).show();

        // show() returns at once, so the row's option panel collapses while the picker is still
        // open.
        holder.contentLayout.setVisibility(View.GONE);

    }
}
