package de.quariria.gtr.util.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.model.StatisticChartType;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;
import de.quariria.gtr.ui.activity.StatisticsSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;

import unnamed.CalcToken;
import unnamed.GraphJobsTest;
import unnamed.StatisticChartView;

/**
 * Job 29: data sets dragged from the sheet onto the chart, a chart type picked in its spinner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticChartsTest {

    private StatisticsSection stats;
    private StatisticChartManager manager;

    @Before
    public void setUp() {
        stats = StatisticsSection.open();
        manager = stats.chart.chartManager;
    }

    /** Drops a data set on the chart: lower left triangle = X axis, else Y. */
    private void drop(StatisticDataSet set, boolean x) {
        StatisticChartView view = manager.getChartView();
        view.layout(0, 0, 400, 400);
        DragEvent event = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(x ? 50 : 350).setY(x ? 390 : 10).setLocalState(set).build();
        view.dispatchDragEvent(event);
        StatisticsSection.await();
    }

    private void chooseType(StatisticChartType type) {
        assertTrue(type + " offered", stats.chart.chartTypes.contains(type));
        stats.chart.chartTypeSpinner.setSelection(stats.chart.chartTypes.indexOf(type));
        StatisticsSection.await();
        assertEquals(type, manager.getChartType());
        draw();
    }

    /** Draws the chart; the texts drawn, each whole inside the chart and not clipped. */
    private List<String> draw() {
        StatisticChartView view = manager.getChartView();
        GraphJobsTest.LabelCanvas canvas = new GraphJobsTest.LabelCanvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas.texts;
    }

    private List<String> legend() {
        ListAdapter adapter = stats.chart.mLegend.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((TextView) adapter.getView(i, null, stats.chart.mLegend).findViewById(R.id.colorText)).getText().toString());
        }
        return shown;
    }

    private static List<Double> ys(XYSeries series) {
        List<Double> ys = new ArrayList<>();
        for (int i = 0; i < series.getItemCount(); i++) ys.add(series.getY(i));
        return ys;
    }

    @Test
    public void categoricalSetAsPieAndBars() {
        StatisticDataSet set = stats.column(false, "cola", "cola", "fanta");
        drop(set, true);

        chooseType(StatisticChartType.PIE);
        double total = manager.mCategorySeries.getValue(0) + manager.mCategorySeries.getValue(1);
        assertEquals(2, manager.mCategorySeries.getItemCount());
        assertEquals(2 / 3d, manager.mCategorySeries.getValue(0) / total, 1e-9);
        assertEquals(1 / 3d, manager.mCategorySeries.getValue(1) / total, 1e-9);
        assertEquals(Arrays.asList("cola", "fanta"), legend());

        chooseType(StatisticChartType.PILLAR);
        // position 0 holds the axis' zero, the categories a, b stand at 1 and 2
        assertEquals(Arrays.asList(0d, 2d, 1d), ys(manager.mChartData.getSeriesAt(0)));
    }

    /** Job 29: a pie of eight drinks: its legend wraps onto a second row, every entry drawn inside the chart. */
    @Test
    public void pieLegendWrapsInsideTheChart() {
        StatisticDataSet set = stats.column(false, "lemonade", "orangejuice", "mineralwater", "applejuice", "coffee", "tea", "milk", "cola");
        drop(set, true);
        chooseType(StatisticChartType.PIE); // draws, each text whole inside the chart
        assertEquals(8, manager.mCategorySeries.getItemCount());
    }

    @Test
    public void metricSetAsHistogramAndBoxWhisker() {
        StatisticDataSet set = stats.column(true, "1", "2", "3", "4", "5");
        drop(set, true);

        chooseType(StatisticChartType.HISTOGRAM);
        double sum = 0;
        for (double y : ys(manager.mChartData.getSeriesAt(0))) sum += y;
        assertEquals(5, sum, 1e-9);
        // the bars' value labels (before the axis titles) show their counts
        List<String> drawn = draw();
        assertEquals(Arrays.asList("0", "0", "1", "1", "1", "1", "1"), drawn.subList(drawn.size() - 9, drawn.size() - 2));

        chooseType(StatisticChartType.BOX_WHISKER);
        XYSeries box = manager.mChartData.getSeriesAt(0);
        List<Double> xs = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) xs.add(box.getX(i));
        assertEquals(Arrays.asList(1d, 2d, 3d, 4d, 5d), xs);
    }

    /** Job 29: the histogram's step count 4, then step width 2, through the settings; reset empties the axes. */
    @Test
    public void histogramStepsAndReset() {
        StatisticDataSet set = stats.column(true, "1", "5", "9");
        drop(set, true);
        chooseType(StatisticChartType.HISTOGRAM);
        stats.activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_second).performClick();

        step(R.id.chart_step_count, "4");
        assertEquals(Arrays.asList(0d, 1d, 1d, 0d, 1d), ys(manager.mChartData.getSeriesAt(0)));
        // the keyboard leaves with the closed settings and comes back with the tap on a step field
        assertFalse(stats.activity.findViewById(R.id.keyboard_view).isShown());
        step(R.id.chart_step_width, "2");
        assertEquals(Arrays.asList(0d, 1d, 0d, 1d, 0d, 1d), ys(manager.mChartData.getSeriesAt(0)));
        assertTrue(draw().containsAll(Arrays.asList("0-2", "2-4", "4-6", "6-8", "8-10")));
        assertEquals("", ((TextView) stats.chart.findViewById(R.id.chart_step_count)).getText().toString());

        stats.chart.findViewById(R.id.chart_reset).performClick();
        StatisticsSection.await();
        assertNull(manager.getAxisX());
        assertTrue(stats.chart.chartTypes.isEmpty());
        assertFalse(stats.chart.chartTypeSpinner.isEnabled());
    }

    /** Opens the chart's settings, taps the step field, types the value with the app's keyboard and ENTER. */
    private void step(int field, String value) {
        stats.chart.findViewById(R.id.chart_settings).performClick();
        assertTrue(stats.chart.findViewById(field).isShown());
        stats.chart.findViewById(field).performClick();
        assertTrue("the app's keyboard comes with the tap", stats.activity.findViewById(R.id.keyboard_view).isShown());
        stats.keys(value);
        stats.press(CalcToken.ENTER.code);
        StatisticsSection.await();
        assertFalse(stats.chart.infoPanel.isShown());
    }

    /** Job 29: a cell typed "Infinity" is no number: the histogram of 1, 2, Infinity counts two values. */
    @Test
    public void histogramLeavesOutInfinity() {
        StatisticDataSet set = stats.column(true, "1", "2");
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        stats.layout();
        ((ViewGroup) table.getChildAt(2 - table.getFirstVisiblePosition())).getChildAt(0)
                .findViewById(R.id.table_normal_cell_border).performClick();
        stats.press(59); // shift: a capital I
        stats.keys("i");
        stats.press(59);
        stats.keys("nfinity");
        stats.press(CalcToken.ENTER.code);
        StatisticsSection.await();
        assertEquals(Arrays.asList("1", "2", "Infinity"), set.getFilteredValues());
        drop(set, true);

        chooseType(StatisticChartType.HISTOGRAM);
        double sum = 0;
        for (double y : ys(manager.mChartData.getSeriesAt(0))) sum += y;
        assertEquals(2, sum, 1e-9);
    }

    /** Job 29: a data set dragged over the chart shows the drop area of the axis it would fill, over that edge. */
    @Test
    public void dropAreasShowDuringADrag() {
        StatisticDataSet set = stats.column(true, "1", "5", "9");
        stats.activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_second).performClick();
        stats.layout();
        StatisticChartView chart = manager.getChartView();
        View x = stats.chart.findViewById(R.id.chart_drop_x);
        View y = stats.chart.findViewById(R.id.chart_drop_y);
        assertTrue(chart.isShown());
        assertFalse(x.isShown() || y.isShown());

        drag(chart, DragEvent.ACTION_DRAG_LOCATION, chart.getWidth() - 10, chart.getHeight() - 10, set);
        assertTrue(x.isShown());
        assertFalse(y.isShown());
        List<Integer> at = edges(chart);
        // over the bottom edge: same left, right and bottom
        assertEquals(Arrays.asList(at.get(0), at.get(2), at.get(3)), Arrays.asList(edges(x).get(0), edges(x).get(2), edges(x).get(3)));
        drag(chart, DragEvent.ACTION_DRAG_LOCATION, 10, 10, set);
        assertTrue(y.isShown());
        assertFalse(x.isShown());
        // over the left edge: same left, top and bottom
        assertEquals(Arrays.asList(at.get(0), at.get(1), at.get(3)), Arrays.asList(edges(y).get(0), edges(y).get(1), edges(y).get(3)));
        drag(chart, DragEvent.ACTION_DRAG_ENDED, 0, 0, set);
        assertFalse(x.isShown() || y.isShown());
    }

    /** The view's left, top, right and bottom edge on the screen. */
    private static List<Integer> edges(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return Arrays.asList(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A drag event at the view's point, then the layout. */
    private void drag(View view, int action, int x, int y, StatisticDataSet set) {
        view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(set).build());
        stats.layout();
    }

    @Test
    public void scatterWithLinearRegression() {
        XYSeries line = trendLine(StatisticRegressionType.LINEAR, "2", "4", "6");
        for (int i = 0; i < line.getItemCount(); i++) {
            assertEquals(2 * line.getX(i), line.getY(i), 1e-6);
        }
    }

    /** E in the fitted y=a*E^(b*x) is the constant, not a free parameter set to 1 (a flat line). */
    @Test
    public void exponentialTrendLineFollowsTheFit() {
        XYSeries line = trendLine(StatisticRegressionType.EXPONENTIAL, "2.718281828", "7.389056099", "20.08553692");
        for (int i = 0; i < line.getItemCount(); i++) {
            assertEquals(Math.exp(line.getX(i)), line.getY(i), 1e-3 * Math.exp(line.getX(i)));
        }
    }

    /** x = 1, 2, 3 and the given y as a scatter with a trend line of the type; the line's series. */
    private XYSeries trendLine(StatisticRegressionType type, String... ys) {
        StatisticDataSet x = stats.column(true, "1", "2", "3");
        StatisticDataSet y = stats.column(true, ys);
        drop(x, true);
        drop(y, false);
        chooseType(StatisticChartType.SCATTER);
        for (int i = 0; i < stats.chart.regressionSpinner.getCount(); i++) {
            if (stats.chart.regressionSpinner.getItemAtPosition(i) == type) {
                stats.chart.regressionSpinner.setSelection(i);
            }
        }
        StatisticsSection.await();

        assertEquals(2, manager.mChartData.getSeriesCount());
        XYSeries line = manager.mChartData.getSeriesAt(1);
        assertTrue(line.getItemCount() > 1);
        return line;
    }
}
