/*
 * Applies the line style tapped in a function row's grid dialog. The style is set on the row's
 * function and passed to the owner's listener at the row index; then the adapter refreshes and the
 * dialog closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.math.function.PointList.Linetype;

final class LinetypeDialogItemListener implements AdapterView.OnItemClickListener {
    final ConditionalLinetypeDialogListener parent;
    final AlertDialog dialog;
    
    LinetypeDialogItemListener(ConditionalLinetypeDialogListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent2, View view, int position, long id) {
        // The grid position is used directly as an index into Linetype.values(), so the grid's
        // item order must match the enum order, and the position must be below the enum's length.
        parent.holder.function.setLinetype(Linetype.values()[position]);
        parent.owner.listener.setLinetypeAt(Linetype.values()[position], parent.index);
        parent.owner.notifyDataSetChanged();
        dialog.dismiss();
    }
}
