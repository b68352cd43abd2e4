/*
 * Answers a timeout dialog for one term. The positive button only forgets the dialog; the negative
 * one first cancels the term's calculation and redraws the history. Both remove the map entry, so
 * a later timeout can show a new dialog.
 */
package unnamed;

import de.quariria.gtr.math.function.Term;
import de.quariria.gtr.util.dialog.OnDualDialogListener;

final class TimeoutDialogListener implements OnDualDialogListener {
    final ExpressionFragment fragment;
    final Term term;

    TimeoutDialogListener(ExpressionFragment fragment, Term term) {
        this.fragment = fragment;
        this.term = term;
    }

    @Override
    public final void onPositiveButtonClick() {
        fragment.timerDialogs.remove(term);
    }

    @Override
    public final void onNegativeButtonClick() {
        term.cancelCalculation();
        fragment.historyAdapter.notifyDataSetChanged();
        fragment.timerDialogs.remove(term);
    }
}
