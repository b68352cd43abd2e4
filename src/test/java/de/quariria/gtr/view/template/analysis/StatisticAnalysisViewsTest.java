/*
 * Drives the regression and descriptive analysis views on data sets placed straight into the
 * shared function manager's list, then picks spinner entries and reads the texts and table cells
 * the views fill. setUp builds a new engine and empties its data-set list before each test, so the
 * spinners see only the sets that column and emptyColumn add. A selection of 1 picks the first set
 * and 2 the second. The descriptive view posts its table from a background evaluation, and
 * awaitResult waits for that table.
 */
package de.quariria.gtr.view.template.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.view.RowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppMath;
import unnamed.MathFunctionInitializer;

@RunWith(RobolectricTestRunner.class)
public class StatisticAnalysisViewsTest {

    private Context context;
    private List<StatisticDataSet> dataSets;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The engine is built first so that AppMath.instance holds the manager whose list is
        // cleared next. Clearing keeps sets from an earlier test out of the spinners.
        new MathFunctionInitializer().createEngine();
        dataSets = AppMath.instance.functionManager.statisticDataSets;
        dataSets.clear();
    }

    /** A column as the sheet keeps it: the typed cells and one empty cell after them. */
    private StatisticDataSet column(StatisticDataSet.Type type, String title, String... values) {
        List<String> cells = new ArrayList<>(Arrays.asList(values));
        // The trailing empty cell is not counted in the results: five typed values give n = 5
        // below.
        cells.add("");
        StatisticDataSet set = new StatisticDataSet(type, StatisticDataSet.Generator.MANUALLY, title, cells);
        dataSets.add(set);
        return set;
    }

    /** The empty column the sheet keeps last; the analysis spinners leave it out. */
    private void emptyColumn() {
        dataSets.add(new StatisticDataSet(StatisticDataSet.Type.CATEGORICAL, StatisticDataSet.Generator.NONE, "", new ArrayList<String>()));
    }

    private static String cell(RowLayout table, int column, int row) {
        // Each child of the RowLayout is one column, a LinearLayout of TextViews, so row indexes
        // that column's cells, and row 0 is its header.
        return ((TextView) ((LinearLayout) table.getChildAt(column)).getChildAt(row)).getText().toString();
    }

    /** The evaluation runs in the background and shows its table on the main thread. */
    private static void awaitResult(AnalysisDescriptiveView view) {
        // Polls up to 600 times with 50 ms sleeps, about 30 seconds, and runs queued main-thread
        // tasks each round so the posted result can show. After the limit the test goes on and the
        // assertions decide.
        for (int i = 0; i < 600 && AnalysisDescriptiveView.resultViewOf(view).getVisibility() != android.view.View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything posted after the result view became visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linearRegressionOfDoubledValuesIsTwoX() {
        column(StatisticDataSet.Type.METRIC, "x", "1", "2", "3");
        column(StatisticDataSet.Type.METRIC, "y", "2", "4", "6");
        emptyColumn();
        AnalysisRegressionView view = new AnalysisRegressionView(context);

        ((Spinner) view.findViewById(R.id.axis_x_spinner)).setSelection(1);
        ((Spinner) view.findViewById(R.id.axis_y_spinner)).setSelection(2);
        ((Spinner) view.findViewById(R.id.regression_type_spinner)).setSelection(1); // LINEAR
        // Idling runs any work the three selections posted before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        // With x = 1, 2, 3 and y = 2, 4, 6 the fit is exactly y = 2x, so R² is 1. The expected
        // text uses the same %.2f formatting so it matches under the default locale.
        assertEquals("Set[y,2*x]", ((TextView) view.findViewById(R.id.function_equation)).getText().toString());
        assertEquals(String.format("%.2f", 1.0), ((TextView) view.findViewById(R.id.function_rsquared)).getText().toString());
    }

    /** Checks the slip noted at AnalysisRegressionView.java:71 (clear selects the last type). */
    @Test
    public void clearShowsTheTypeHeaderAgain() {
        AnalysisRegressionView view = new AnalysisRegressionView(context);
        ((Spinner) view.findViewById(R.id.regression_type_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        view.clear();
        shadowOf(Looper.getMainLooper()).idle();

        // After clear, the type spinner is back at position 0, not at the LINEAR entry selected
        // before.
        assertEquals(0, ((Spinner) view.findViewById(R.id.regression_type_spinner)).getSelectedItemPosition());
    }

    @Test
    public void descriptiveValuesOfAMetricSet() {
        column(StatisticDataSet.Type.METRIC, "m", "1", "2", "3", "4", "5");
        emptyColumn();
        AnalysisDescriptiveView view = new AnalysisDescriptiveView(context);

        ((Spinner) view.findViewById(R.id.analysis_descriptive_metric)).setSelection(1);
        awaitResult(view);

        RowLayout table = (RowLayout) view.findViewById(R.id.analysis_descriptive_row);
        // rows: header, n, min, max, Q1, Q3, median, mean, s
        List<String> shown = new ArrayList<>();
        for (int row = 1; row < 9; row++) shown.add(cell(table, 1, row));
        // For 1..5: n 5, min 1, max 5, Q1 2, Q3 4, median 3, mean 3. The squared deviations sum to
        // 10, and sqrt(10/4) ≈ 1.5811 is the deviation with n−1, shown as 1.58.
        assertEquals(Arrays.asList("5", "1", "5", "2", "4", "3", "3", String.format("%.2f", 1.5811)), shown);
    }

    @Test
    public void countsAndPercentsOfACategoricalSet() {
        column(StatisticDataSet.Type.CATEGORICAL, "c", "a", "a", "b");
        emptyColumn();
        AnalysisDescriptiveView view = new AnalysisDescriptiveView(context);

        ((Spinner) view.findViewById(R.id.analysis_descriptive_category)).setSelection(1);
        awaitResult(view);

        // h is each category's share in percent: a occurs 2 of 3 times, 200/3 ≈ 66.67, and b once,
        // 100/3 ≈ 33.33.
        RowLayout table = (RowLayout) view.findViewById(R.id.analysis_descriptive_row);
        // transposed: columns title, n, h; rows header, a, b
        assertEquals(Arrays.asList("a", "2", String.format("%.2f", 200 / 3d)),
                Arrays.asList(cell(table, 0, 1), cell(table, 1, 1), cell(table, 2, 1)));
        assertEquals(Arrays.asList("b", "1", String.format("%.2f", 100 / 3d)),
                Arrays.asList(cell(table, 0, 2), cell(table, 1, 2), cell(table, 2, 2)));
    }
}
