/*
 * Handles a tap in a point-list row's style grid. The adapter item at the tapped position is set
 * on the row's point list and passed with the row position to setLinetypeAtIndex; then the list
 * refreshes and the dialog closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import de.quariria.gtr.math.function.PointList.Linetype;

final class LinetypeItemClickListener implements AdapterView.OnItemClickListener {
    final LinetypeDialogClickListener parent;
    final PointStyleAdapter adapter;
    final AlertDialog dialog;
    
    LinetypeItemClickListener(LinetypeDialogClickListener parent, PointStyleAdapter adapter, AlertDialog dialog) {
        this.parent = parent;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent2, View view, int position, long id) {
        // The style comes from the adapter, not from an enum ordinal, so each grid item must be a
        // Linetype or the cast fails.
        parent.holder.pointList.setLinetype((Linetype) adapter.getItem(position));
        parent.owner.listener.setLinetypeAtIndex((Linetype) adapter.getItem(position), parent.position);
        parent.owner.notifyDataSetChanged();
        dialog.dismiss();
    }
}
