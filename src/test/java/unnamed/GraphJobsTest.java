package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.ParameterDefinition;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.view.template.ParameterView;
import java.util.Arrays;
import org.matheclipse.core.expression.F;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import de.quariria.gtr.model.FunctionTableValueRange;
import de.quariria.gtr.view.template.AnalyzeView;

import de.quariria.gtr.model.CalculatorRows;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.util.helper.PremiumHelper;

import java.util.Date;

import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 15, 17-24, 26: the graph screen (section 1), used from the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GraphJobsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GraphFragment graph;

    @Before
    public void openGraphScreen() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainActivity.startApp(activity);
        idle();
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        View bar = activity.getActionBar().getCustomView();
        ((RadioButton) bar.findViewById(R.id.action_bar_radio_cas_integration)).performClick();
        idle();
        graph = (GraphFragment) activity.getSupportFragmentManager().findFragmentById(R.id.graph_container);
        assertNotNull(graph);
        waitForChart();
    }

    @Test
    public void job15DefinedFunctionIsPlotted() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        XYSeries series = seriesNamed("f");
        assertTrue(series.getItemCount() > 10);
        for (int i = 0; i < series.getItemCount(); i++) {
            assertEquals(series.getX(i) * series.getX(i), series.getY(i), 1e-6);
        }
    }


    @Test
    public void job17PanThenFitRecentres() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        ChartView view = drawn();
        double width = graph.chartManager.getStartXMax() - graph.chartManager.getStartXMin();
        drag(view, 400, 300, 200, 300);
        waitForChart();
        assertTrue(graph.chartManager.getStartXMin() > -10 + 1);
        assertEquals(width, graph.chartManager.getStartXMax() - graph.chartManager.getStartXMin(), 1e-6);
        graph.getView().findViewById(R.id.fitZoom).performClick();
        waitForChart();
        assertEquals(-width / 2, graph.chartManager.getStartXMin(), 1e-6);
        assertEquals(width / 2, graph.chartManager.getStartXMax(), 1e-6);
    }

    @Test
    public void job18DeleteFunctionFromItsRow() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        assertEquals(1, graph.functionAdapter.getCount());
        row(0).findViewById(R.id.icon_trash).performClick();
        waitForChart();
        assertEquals(0, AppMath.instance.functionManager.getFunctions().size());
        assertEquals(0, graph.functionAdapter.getCount());
    }

    @Test
    public void job19AnalysisZerosAndIntersections() throws Exception {
        CalculatorRows.enter("f(x)=x^3-3x");
        CalculatorRows.enter("g(x)=x");
        waitForChart();
        select(0);
        tab(R.id.action_bar_tab_button_first);
        analysisMode(AnalysisKind.NST);
        assertEquals("-1.732 0 1.732", analysisRow(0));
        select(1);
        analysisMode(AnalysisKind.INTER);
        // f's row and g's row both list the three crossings of f and g
        assertEquals("-2 0 2", analysisRow(0));
        assertEquals("-2 0 2", analysisRow(1));
    }

    @Test
    public void job20ValueTable() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        select(0);
        tab(R.id.action_bar_tab_button_second);
        AppMath.instance.functionManager.setTableValueRange(new FunctionTableValueRange("X", 0, 3, 1));
        waitForTable();
        assertEquals("0 1 2 3", column(0));
        assertEquals("0 1 4 9", column(1));
    }

    @Test
    public void job21TraceShowsValueAtTouchedX() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        select(0);
        mode(FunctionType.TRACE);
        waitForChart();
        ChartView view = drawn();
        tap(view, 2, 0);
        waitForChart();
        assertEquals("f(2) = 4", ((TextView) graph.getView().findViewById(R.id.traceName1)).getText().toString());
    }

    @Test
    public void job22TangentBecomesFunction() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        select(0);
        mode(FunctionType.TANGENT);
        waitForChart();
        tap(drawn(), 1, 0);
        waitForChart();
        graph.getView().findViewById(R.id.actionButton).performClick();
        waitForChart();
        Function tangent = AppMath.instance.functionManager.getFunctions().get(1);
        assertEquals(1.0, tangent.getValue(1), 1e-9);
        assertEquals(3.0, tangent.getValue(2), 1e-9);
    }

    @Test
    public void job26DerivativeAtChosenX() throws Exception {
        CalculatorRows.enter("f(x)=x^3");
        waitForChart();
        select(0);
        tab(R.id.action_bar_tab_button_first);
        AppMath.instance.functionManager.notifyXForDerive(2);
        analysisMode(AnalysisKind.FIRST);
        // the value, then the chosen x
        assertEquals("12 2.0", analysisRow(0));
        analysisMode(AnalysisKind.THIRD);
        assertEquals("6 2.0", analysisRow(0));
    }


    @Test
    public void job23TappedPointsSavedAsPointList() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        mode(FunctionType.POINTLIST);
        waitForChart();
        tap(drawn(), 1, 2);
        waitForChart();
        tap(drawn(), 2, 3);
        waitForChart();
        graph.getView().findViewById(R.id.actionButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("P");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForChart();
        PointList list = AppMath.instance.functionManager.getPointList(0);
        assertEquals("P", list.getName());
        assertEquals(Arrays.asList(1.0, 2.0), list.getXValues());
        assertEquals(Arrays.asList(2.0, 3.0), list.getYValues());
    }

    @Test
    public void job24ParameterSliderMovesTheLine() throws Exception {
        CalculatorRows.enter("f(x)=a*x");
        waitForChart();
        AppMath.instance.functionManager.setParameter(F.predefinedSymbol("a"), new ParameterDefinition(-2, 2, 1));
        row(1).findViewById(R.id.parameter_layout).performClick();
        waitForChart();
        ParameterView parameters = (ParameterView) graph.getView().findViewById(R.id.parameterView);
        for (int i = 0; i < 4; i++) {
            parameters.findViewById(R.id.imgParameterPlus).performClick();
            waitForChart();
        }
        assertEquals("value: 2", ((TextView) parameters.findViewById(R.id.txtParameterValue)).getText().toString());
        XYSeries line = seriesNamed("f");
        for (int i = 0; i < line.getItemCount(); i++) {
            assertEquals(2 * line.getX(i), line.getY(i), 1e-6);
        }
        // the labels read the same after the screen comes back
        controller.pause().resume();
        waitForChart();
        assertEquals("min: -2", parameters.minText.getText().toString());
        assertEquals("max: 2", parameters.maxText.getText().toString());
    }


    @Test
    public void analysisResultsSavedAsPointList() throws Exception {
        CalculatorRows.enter("f(x)=x^2-4");
        waitForChart();
        select(0);
        tab(R.id.action_bar_tab_button_first);
        analysisMode(AnalysisKind.NST);
        graph.getView().findViewById(R.id.value1).performClick();
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.valuesList);
        menu.performItemClick(null, 0, 0);
        idle();
        PointList saved = AppMath.instance.functionManager.getPointList(0);
        assertEquals(Arrays.asList(-2.0, 2.0), saved.getXValues());
        assertEquals(Arrays.asList(0.0, 0.0), saved.getYValues());
        assertEquals("fZero", saved.getName());
    }

    private View row(int index) {
        ListView list = (ListView) graph.getView().findViewById(R.id.functionList);
        return graph.functionAdapter.getView(index, null, list);
    }

    private void select(int index) throws InterruptedException {
        row(index).findViewById(R.id.details_layout).performClick();
        waitForChart();
    }

    private void tab(int id) throws InterruptedException {
        activity.getActionBar().getCustomView().findViewById(id).performClick();
        waitForChart();
    }

    private void mode(FunctionType type) {
        graph.getView().findViewById(R.id.modeButton).performClick();
        ListView list = (ListView) graph.getView().findViewById(R.id.modeList);
        list.getAdapter().getView(type.ordinal(), null, list).performClick();
        idle();
    }

    private void analysisMode(AnalysisKind kind) throws InterruptedException {
        AnalyzeView analyze = (AnalyzeView) graph.getView().findViewById(R.id.analyzeView);
        Spinner spinner = (Spinner) analyze.findViewById(R.id.modeSpinner);
        spinner.setSelection(kind.ordinal());
        idle();
        long end = System.currentTimeMillis() + 60_000;
        do {
            idle();
            Thread.sleep(5);
        } while (analyze.progressBar.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
        waitForChart();
    }

    private String analysisRow(int index) {
        AnalyzeView analyze = (AnalyzeView) graph.getView().findViewById(R.id.analyzeView);
        int[] ids = {R.id.range_1, R.id.range_2, R.id.range_3};
        return texts(analyze.findViewById(ids[index])).trim();
    }

    private void waitForTable() throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        do {
            idle();
            Thread.sleep(5);
        } while (graph.tableView.progressBar.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
    }

    private String column(int index) {
        ListView list = graph.tableView.listViews.get(index);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)).trim()).append(' ');
        }
        return out.toString().trim();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The chart as the user sees it: laid out at 800 x 600 and drawn. */
    private ChartView drawn() {
        ChartView view = graph.chartManager.getChartView();
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        return view;
    }

    private void tap(ChartView view, double x, double y) {
        AbstractXYRenderer chart = graph.chartManager.getChart();
        float sx = chart.toScreenX(x), sy = chart.toScreenY(y);
        touch(view, MotionEvent.ACTION_DOWN, sx, sy);
        touch(view, MotionEvent.ACTION_UP, sx, sy);
        idle();
    }

    private void drag(ChartView view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private XYSeries seriesNamed(String name) {
        org.achartengine.model.XYMultipleSeriesDataset data = graph.chartManager.getChart().mDataset;
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < data.getSeriesCount(); i++) {
            titles.append(data.getSeriesAt(i).getTitle()).append(' ');
            if (data.getSeriesAt(i).getTitle().startsWith(name)) {
                return data.getSeriesAt(i);
            }
        }
        throw new AssertionError("no series " + name + " in " + titles);
    }

    private void waitForChart() throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        do {
            idle();
            Thread.sleep(5);
        } while ((graph.chartManager == null || graph.chartManager.isDrawing() || graph.chartManager.getChart() == null)
                && System.currentTimeMillis() < end);
        idle();
        assertTrue("chart not drawn", !graph.chartManager.isDrawing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
