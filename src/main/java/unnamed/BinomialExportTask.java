/*
 * Builds a list of {row index, probability} pairs from a binomial table adapter in the background,
 * then adds it to the shared function manager as a named point list, or removes the point list
 * built under that name. onPreExecute runs first on the UI thread: it opens a horizontal progress
 * dialog whose cancel listener cancels this task, and it caps count at 1000 rows. doInBackground
 * reads count rows and publishes progress for each one. onPostExecute dismisses the dialog and
 * passes the list on, unless cancellation left it null.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Pair;

import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.util.UIUtils;
import de.quariria.gtr.view.template.analysis.AnalysisBinomialView;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;

public final class BinomialExportTask extends AsyncTask {
	ProgressDialog progressDialog;
	int count;
	final BinomialTableAdapter series;
	final int seriesType;
	final boolean save;
	final String text;
	final AnalysisBinomialView owner;
	public BinomialExportTask(final AnalysisBinomialView owner, final BinomialTableAdapter series, final int seriesType, final boolean save, final String name) {
		super();
		this.owner = owner;
		this.series = series;
		this.seriesType = seriesType;
		this.save = save;
		text = name;
	}

	@Override
	protected final Object doInBackground(final Object[] noarg) {
		IAST list = F.List();
		int i = 0;
		while (true) {
			if (i < count) {
				final Pair pair = series.getProbabilityPair(i);
				// Cancellation is checked only on rows 0, 10, 20 and so on. When it is seen, the
				// partial list is dropped and null is returned, so nothing is saved or removed.
				if (i % 10 == 0 && isCancelled()) {
					list = null;
					break;
				}
				// FIRST_SERIES takes pair.first, and any other seriesType takes pair.second.
				list.add(F.List(F.integer(i), F.num(seriesType == SeriesKind.FIRST_SERIES ? ((Double) pair.first).doubleValue() : ((Double) pair.second).doubleValue())));
				publishProgress(new Integer[]{Integer.valueOf(i), Integer.valueOf(count)});
			}
			else {
				break;
			}
			i++;
		}
		return list;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final IAST list = (IAST) result;
		super.onPostExecute(list);
		progressDialog.dismiss();
		// A null result means the loop stopped on cancellation.
		if (list != null) {
			if (save) {
				AppMath.instance.functionManager.addPointList(new PointList(F.predefinedSymbol(text), list));
			}
			else {
				// With save false, the point list of the same name is removed instead. A freshly
				// built list is still passed along.
				AppMath.instance.functionManager.removePointList(new PointList(F.predefinedSymbol(text), list));
			}
			UIUtils.show(AnalysisBinomialView.contextOf(owner), true, 2131100084, text);
		}
	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		final Integer[] progressInfo = (Integer[]) values;
		// Turns the row index into a percentage of count. For example, row 250 of 1000 gives 25.
		// Rows start at 0, so the last update shows 99 and not 100.
		progressDialog.setProgress(progressInfo[0].intValue() * 100 / progressInfo[1].intValue());
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(owner.getContext());
		progressDialog.setTitle(2131099984);
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(1);
		progressDialog.setMax(100);
		progressDialog.show();
		progressDialog.setOnCancelListener(new ProgressCancelListener(this, this));
		final int maxCount = series.getCount();
		// Only the first 1000 rows are exported. A larger table also shows a notice that names the
		// limit.
		count = Math.min(1000, series.getCount());
		if (maxCount > 1000) {
			UIUtils.show(AnalysisBinomialView.contextOf(owner), true, 2131100082, Integer.valueOf(1000));
		}
	}
}
