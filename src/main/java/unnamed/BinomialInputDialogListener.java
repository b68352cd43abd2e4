/*
 * Forwards the input dialog's buttons to the binomial view's calculation. Save runs it with save
 * true and delete runs it with save false; both pass the typed title, the series kind and the
 * table. Cancel does nothing.
 */
package unnamed;

import de.quariria.gtr.util.dialog.OnInputDialogListener;
import de.quariria.gtr.view.template.analysis.AnalysisBinomialView;

public final class BinomialInputDialogListener implements OnInputDialogListener {
	final AnalysisBinomialView owner;
	final int seriesType;
	final BinomialTableAdapter series;

	public BinomialInputDialogListener(final AnalysisBinomialView owner, final int seriesType, final BinomialTableAdapter series) {
		this.owner = owner;
		this.seriesType = seriesType;
		this.series = series;
	}

	@Override
	public final void onSaveButtonClick(final String pTitle) {
		AnalysisBinomialView.calculate(owner, true, pTitle, seriesType, series);
	}

	@Override
	public final void onDeleteButtonClick(final String pTitle) {
		AnalysisBinomialView.calculate(owner, false, pTitle, seriesType, series);
	}

	@Override
	public final void onCancelButtonClick() {
		/* nothing */
	}
}
