/*
 * Computes table columns in the background. Column 0 holds the x values, and each further column
 * holds one chosen function's values at those x values. Call start, not execute, because start
 * stores the indices and functions that doInBackground reads. Function columns are cached in the
 * table's results map under a key built from the function body and the value range, except when
 * the table shows a point list. Results reach the table only if the task was not cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import de.quariria.gtr.math.function.AnalyticResult;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.model.FunctionTableValueRange;
import de.quariria.gtr.util.helper.ChartMathHelper;
import de.quariria.gtr.view.template.TableView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TableValuesTask extends AsyncTask {
	final TableView table;
	private List<Function> functions;
	private List<Integer> functionIndices;
	private ArrayList<List<AnalyticResult>> results;

	public TableValuesTask(final TableView parent) {
		super();
		table = parent;
	}

	public TableValuesTask(final TableView parent, final byte unused) {
		this(parent);
	}

	@Override
	protected final Object doInBackground(final Object[] stuff) {
		results = new ArrayList<>();
		final FunctionTableValueRange valueRange = AppMath.instance.functionManager.tableValueRange;
		// Runs one extra pass for column 0. For example, indices [2, 0] give passes 0, 1 and 2.
		for (int rangeId = 0; rangeId < functionIndices.size() + 1 && !isCancelled(); ++rangeId) {
			results.add(new ArrayList<AnalyticResult>());
			if (rangeId == 0) {
				if (TableView.getPointListId(table) == null) {
					if (valueRange.wasManuallyScaled()) {
						results.get(rangeId).addAll(valueRange.getValues());
					}
					else {
						for (final Double value : ChartMathHelper.getLabels(valueRange.getMin(), valueRange.getMax(), 100)) {
							results.get(rangeId).add(new AnalyticResult(value, null));
						}
					}
				}
				else {
					for (final Double value : AppMath.instance.functionManager.getPointList(TableView.getPointListId(table)).getXValues()) {
						results.get(rangeId).add(new AnalyticResult(value, null));
					}
				}
			}
			else {
				final int index = functionIndices.get(rangeId - 1);
				// An index past the end of functions leaves that column empty instead of throwing.
				if (index < functions.size()) {
					final Function function = functions.get(index);
					final String variablesName = function.getParameterLessBody().toString() + '|' + valueRange.getName() + '|' + valueRange.getMin() + '|' + valueRange.getMax() + '|' + valueRange.getStepWidth();
					if (TableView.getPointListId(table) != null || !TableView.getResultsByName(table).containsKey(variablesName)) {
						for (int valueId = 0; valueId < results.get(0).size() && !isCancelled(); ++valueId) {
							final Double value = function.getValue(results.get(0).get(valueId).getDouble());
							// x values for which getValue returns null are skipped, so this column
							// can hold fewer entries than column 0.
							if (value != null) {
								results.get(rangeId).add(new AnalyticResult(value, null));
							}
						}
						// A cancelled run is not cached, so a partial column is never reused.
						if (!isCancelled() && TableView.getPointListId(table) == null) {
							TableView.getResultsByName(table).put(variablesName, results.get(rangeId));
						}
					}
					else {
						results.get(rangeId).addAll((Collection) TableView.getResultsByName(table).get(variablesName));
					}
				}
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (!isCancelled()) {
			TableView.applyResults(table, functionIndices, results);
		}
	}

	public final void start(final List<Integer> functionIndices, final List<Function> functions) {
		this.functionIndices = functionIndices;
		this.functions = functions;
		super.execute(new Void[0]);
	}
}
