/*
 * For an enabled function row, a click shows a dialog holding a grid of line styles from
 * LineStyleAdapter. LinetypeDialogItemListener then applies the tapped style to this row's
 * function and index and dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

final class ConditionalLinetypeDialogListener implements View.OnClickListener {
    final FunctionListAdapter2 owner;
    final boolean enabled;
    final FunctionViewHolder holder;
    final int index;
    
    ConditionalLinetypeDialogListener(FunctionListAdapter2 owner, boolean enabled, FunctionViewHolder holder, int index) {
        this.owner = owner;
        this.enabled = enabled;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            // Inflated with a null parent because the grid becomes the dialog's content view, not
            // a child of the list.
            GridView gridView = (GridView) LayoutInflater.from(owner.mContext).inflate(2130903096, null, false);
            LineStyleAdapter lineStyleAdapter = new LineStyleAdapter(owner.mContext);
            gridView.setAdapter(lineStyleAdapter);
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.mContext);
            // The dialog title is a fixed string literal, not a string resource.
            AlertDialog.Builder titleBuilder = builder.setTitle("Linienart wählen");
            AlertDialog.Builder viewBuilder = titleBuilder.setView(gridView);
            // show() builds, displays and returns the dialog, so the item listener is attached
            // afterwards and keeps the returned dialog for dismissing it.
            final AlertDialog dialog = viewBuilder.show();
            gridView.setOnItemClickListener(new LinetypeDialogItemListener(this, dialog));
            // The row's option panel collapses while the dialog is open.
            holder.contentLayout.setVisibility(View.GONE);
        }
    }
}
