/*
 * Handles the dialog that names a new point list. Saving a non-empty, available name creates a
 * PointList under that symbol from the default list's definition, redraws the chart, refreshes the
 * manager, selects FunctionType.GRAPH and reports success; an unavailable or empty name shows an
 * error instead. Delete only selects the graph type and redraws; cancel does nothing.
 */
package unnamed;

import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.util.dialog.OnInputDialogListener;

import org.matheclipse.core.expression.F;

final class PointListDialogListener implements OnInputDialogListener {
    final GraphFragment parent;

    PointListDialogListener(GraphFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onSaveButtonClick(String input) {
        // An empty name gets its own message, separate from the one for an unavailable name.
        if (!"".equals(input)) {
            if (AppMath.instance.functionManager.isAvailableSymbol(F.predefinedSymbol(input))) {
                new PointList(F.predefinedSymbol(input), AppMath.instance.functionManager.getDefaultPointList().getDefinitionExpression());
                parent.drawChart();
                AppMath.instance.functionManager.refresh();
                parent.onSelected(FunctionType.GRAPH);
                UIUtils.show(parent.getActivity(), true, R.string.label_pointlist_created, input);
            } else {
                UIUtils.show(parent.getActivity(), true, parent.getString(R.string.label_incorrect_name_point_list) + " " + input);
            }
        } else {
            UIUtils.show(parent.getActivity(), true, R.string.label_point_list_dialog_no_input);
        }
    }

    @Override
    public final void onDeleteButtonClick(String input) {
        parent.onSelected(FunctionType.GRAPH);
        parent.drawChart();
    }

    @Override
    public final void onCancelButtonClick() {
    }
}
