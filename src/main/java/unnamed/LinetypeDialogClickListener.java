/*
 * For one point-list row, opens a dialog with a grid of point styles from PointStyleAdapter;
 * LinetypeItemClickListener applies the chosen style and closes the dialog. It uses the same grid
 * layout as the function row's line-style dialog, but takes its title from a string resource.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

final class LinetypeDialogClickListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final PointListViewHolder holder;
    final int position;
    
    LinetypeDialogClickListener(FunctionListAdapter2 owner, PointListViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Inflated with a null parent because the grid is used as the dialog's content view.
        GridView gridView = (GridView) LayoutInflater.from(owner.mContext).inflate(2130903096, null, false);
        PointStyleAdapter pointStyleAdapter = new PointStyleAdapter(owner.mContext);
        gridView.setAdapter(pointStyleAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.mContext);
        AlertDialog.Builder titleBuilder = builder.setTitle(2131099816);
        AlertDialog.Builder viewBuilder = titleBuilder.setView(gridView);
        // The dialog is shown before the item listener is attached, because that listener needs
        // the returned dialog to dismiss it.
        final AlertDialog dialog = viewBuilder.show();
        gridView.setOnItemClickListener(new LinetypeItemClickListener(this, pointStyleAdapter, dialog));
        // Collapses the row's option panel while the dialog is open.
        holder.contentLayout.setVisibility(View.GONE);
    }
}
