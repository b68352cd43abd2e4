/*
 * Confirming the clear-all dialog empties the fragment's input, its history list and the function
 * manager's stored results, then redraws the history; declining does nothing.
 */
package unnamed;

import de.quariria.gtr.util.dialog.OnDualDialogListener;

final class ClearAllDialogListener implements OnDualDialogListener {
    final ExpressionFragment fragment;

    ClearAllDialogListener(ExpressionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPositiveButtonClick() {
        fragment.clearInput();
        fragment.history.clear();
        fragment.historyAdapter.notifyDataSetChanged();
        AppMath.instance.functionManager.results.clear();
    }

    @Override
    public final void onNegativeButtonClick() {
    }
}
