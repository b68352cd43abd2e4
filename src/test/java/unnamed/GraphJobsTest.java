/*
 * Robolectric tests that drive the graph screen of a running MainActivity the way a user would and
 * then read back what it shows. openGraphScreen starts the app, turns the promo on and clicks the
 * integration radio button in the action bar, which brings up the GraphFragment. Each test enters
 * rows with CalculatorRows.enter and then acts through clicks, synthetic touch events or the
 * editor activity. It then checks the chart's dataset and renderer settings, the analysis rows and
 * the table columns. The helpers share the controller, activity and graph fields, and almost every
 * action is followed by a wait helper that idles the main looper and polls until drawing, analysis
 * or table work has stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.EditText;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import de.quariria.gtr.ui.activity.EditActivity;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.util.helper.ChartMathHelper;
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
import de.quariria.gtr.ui.activity.MainActivityTest;
import de.quariria.gtr.util.helper.PremiumHelper;

import java.util.Date;

import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

/** Jobs 15, 17-24, 26: the graph screen (section 1), used from the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphJobsTest {

    /**
     * Kept so that typeInEditor and job24 can pause and resume the activity after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The fragment found in R.id.graph_container during setup; every helper reaches the chart
     * manager, the table view and the row list through it, so it must be set before any helper
     * runs.
     */
    private GraphFragment graph;

    @Before
    public void openGraphScreen() throws Exception {
        // the selected point list is static: one that a test leaves selected is gone in the next
        GraphFragment.selectedPointIndex = null;
        // setup() takes the activity through create, start and resume before startApp is called on
        // it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainActivity.startApp(activity);
        idle();
        // The promo ends 86,400,000 ms, one day, after now, so it is still running for the whole
        // test.
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        View bar = activity.getActionBar().getCustomView();
        ((RadioButton) bar.findViewById(R.id.action_bar_radio_cas_integration)).performClick();
        idle();
        graph = (GraphFragment) activity.getSupportFragmentManager().findFragmentById(R.id.graph_container);
        assertNotNull(graph);
        // Makes sure a first chart exists, so the tests and the helpers can call getChart() right
        // away.
        waitForChart();
    }

    @Test
    public void job15DefinedFunctionIsPlotted() throws Exception {
        // The default view runs from -10 to 10 on x.
        CalculatorRows.enter("f(x)=x^2-4");
        waitForChart();
        // the row's ExpressionView draws this form as f(x)=x^2-4
        assertEquals("Set[f(x),Power[x,2]-4]", text(row(0), R.id.function_expression_view));
        assertEquals(-10, graph.chartManager.getStartXMin(), 1e-9);
        assertEquals(10, graph.chartManager.getStartXMax(), 1e-9);
        // the points change sign where the curve crosses y=0
        XYSeries series = series("f");
        List<Double> crossings = new ArrayList<>();
        // The bound i + 1 < count pairs each point with its right neighbour, so the last point is
        // never read past the end.
        for (int i = 0; i + 1 < series.getItemCount(); i++) {
            double x0 = series.getX(i), y0 = series.getY(i), x1 = series.getX(i + 1), y1 = series.getY(i + 1);
            // A point with y exactly 0 counts as non-negative, so a run that steps from negative
            // onto 0 and then rises is counted once.
            if (y0 < 0 != y1 < 0) {
                // The zero of the chord between the two points: with (1.9, -0.39) and (2.1, 0.41)
                // it lies at 1.9 + 0.39 * 0.2 / 0.8 = 1.9975.
                crossings.add(x0 - y0 * (x1 - x0) / (y1 - y0));
            }
        }
        // x²-4 has exactly two roots, so two sign changes are expected, each within 0.05 of ±2.
        assertEquals(2, crossings.size());
        assertEquals(-2, crossings.get(0), 0.05);
        assertEquals(2, crossings.get(1), 0.05);
    }

    @Test
    public void job15RowsReadWithOneMinus() throws Exception {
        // The three rows hold a cubic, a difference of two variables and a constant minus a
        // multiple, all of which contain a binary minus.
        CalculatorRows.enter("f(x)=x^3-4x");
        CalculatorRows.enter("g(x)=x-y");
        CalculatorRows.enter("h(x)=5-2x");
        waitForChart();
        // the rows' ExpressionViews draw these as x³-4·x, x-y and 5-2·x
        assertEquals("Set[f(x),Power[x,3]-4*x]", text(row(0), R.id.function_expression_view));
        assertEquals("Set[g(x),x-y]", text(row(1), R.id.function_expression_view));
        assertEquals("Set[h(x),5-2*x]", text(row(2), R.id.function_expression_view));
    }

    /** On a phone the editor's sin key types the graph's angle mode: radians on RAD, degrees on DEG, each drawn, analysed and tabled. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void job15SineFromEditorFollowsAngleMode() throws Exception {
        // Tapping the first child of addContainer starts the editor for a result, and typeInEditor
        // reads that started intent.
        EditActivityTest.tap(activity, ((ViewGroup) graph.getView().findViewById(R.id.addContainer)).getChildAt(0));
        assertEquals("Sin[x]", typeInEditor(CalcToken.SIN.code, KeyEvent.KEYCODE_X));
        select(0);
        touch(activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_first));
        analysisMode(AnalysisKind.NST);
        // The zeros of sin x in radians between -10 and 10 are 0, ±π, ±2π and ±3π, which gives the
        // seven values 0, ±3.142, ±6.283 and ±9.425.
        assertAnalysisRow("-9.425 -6.283 -3.142 0 3.142 6.283 9.425", 0);
        touch(activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_second));
        waitForTable();
        // The first three x values go from -10 in steps of 0.2, and the values next to them are
        // sin(-10) = 0.544, sin(-9.8) and sin(-9.6).
        assertEquals("-10 -9.8 -9.6 0.544 0.366 0.174", labels(graph.tableView.listViews.get(0), 3) + " " + labels(graph.tableView.listViews.get(1), 3));
        // on DEG the same keys, typed over f, give sin(x°)
        degrees();
        // A long click on the row's expression opens the editor again for f, so the next
        // typeInEditor call edits that row.
        row(0).findViewById(R.id.function_expression_view).performLongClick();
        // DEL_ALL clears the old field before the same sine key and x are typed.
        assertEquals("SinDD[x]", typeInEditor(CalcToken.DEL_ALL.code, CalcToken.SIN.code, KeyEvent.KEYCODE_X));
        analysisMode(AnalysisKind.NST);
        // In DEG the zeros are multiples of 180 and each one carries a degree sign.
        assertAnalysisRow("-360 ° -180 ° 0 ° 180 ° 360 °", 0);
        analysisMode(AnalysisKind.MAX);
        // sin x° peaks at 90 and at -270 within the range.
        assertAnalysisRow("-270 ° 90 °", 0);
        waitForTable();
        // In DEG the table starts at -450 in steps of 9, and sin(-450°) = -1 and sin(-441°) =
        // sin(-81°) = -0.988.
        assertEquals("-450 ° -441 ° -432 ° -1 -0.988 -0.951", labels(graph.tableView.listViews.get(0), 3) + " " + labels(graph.tableView.listViews.get(1), 3));
    }

    /** On DEG tan x typed in the editor is drawn: the chart looks for its poles where cos x° is 0. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void job15TangentInDegreesIsDrawn() throws Exception {
        // DEG is chosen before the editor opens, so the tan key types TanDD.
        degrees();
        EditActivityTest.tap(activity, ((ViewGroup) graph.getView().findViewById(R.id.addContainer)).getChildAt(0));
        assertEquals("TanDD[x]", typeInEditor(CalcToken.TAN.code, KeyEvent.KEYCODE_X));
        assertNotNull("chart not drawn", graph.chartManager.getChart());
        XYSeries curve = series("f");
        // A dense curve is expected, more than 500 points.
        assertTrue(curve.getItemCount() > 500);
        List<Double> breaks = new ArrayList<>();
        for (int i = 0; i < curve.getItemCount(); i++) {
            double tan = Math.tan(Math.toRadians(curve.getX(i)));
            // The tolerance grows with the value, 1e-6 times max(1, |tan|), so near a pole where
            // tan = 1000 a difference of up to 1e-3 passes; values past 1e9 are not compared at
            // all.
            if (Math.abs(tan) < 1e9) assertEquals(tan, curve.getY(i), 1e-6 * Math.max(1, Math.abs(tan)));
            // Points set to NULL_VALUE are the breaks in the drawn line.
            if (curve.getY(i) == ChartMathHelper.NULL_VALUE) breaks.add(curve.getX(i));
        }
        // the curve breaks at every pole, each side running to it
        assertEquals(Arrays.asList(-270.0, -90.0, 90.0, 270.0), breaks);
    }

    /** The bar's angle list opened with a tap, and its DEG row picked. */
    private void degrees() throws InterruptedException {
        // The angle spinner has to show whole, because touch asserts that before it taps.
        touch(activity.findViewById(R.id.action_bar_angle_spinner));
        // The spinner's list opens in a popup window, and its content view is the list of angle
        // modes.
        ListView angles = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        angles.performItemClick(angles.getChildAt(0), 0, 0);
        waitForChart();
        // texts returns the shown text with a trailing space, so it is trimmed before the compare.
        assertEquals("DEG", texts(activity.findViewById(R.id.action_bar_angle_spinner)).trim());
    }

    /** The editor the graph screen started: the keys pressed, then OK; gives the field as typed, back on the graph. */
    private String typeInEditor(int... codes) throws InterruptedException {
        // getNextStartedActivityForResult takes the intent the graph recorded, and the editor is
        // built from it as a separate activity, so exactly one start must be pending when this is
        // called.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        for (int code : codes) {
            // Each key code is passed as the key and as its only code, with the looper idled after
            // each so the field updates before the next key.
            editor.keyboardController.onKey(code, new int[] {code});
            idle();
        }
        // The field is read before OK, while the editor still shows it.
        String typed = ((TextView) editor.findViewById(R.id.expression_simple_expression)).getText().toString();
        editor.findViewById(R.id.confirm_button).performClick();
        // Confirming may finish the editor only after posted work has run, so the loop polls for
        // up to 30 s.
        long end = System.currentTimeMillis() + 30_000;
        while (!editor.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        // The graph activity goes through pause and resume, as it does when the editor closes over
        // it, and then the redraw is waited for.
        controller.pause().resume();
        waitForChart();
        return typed;
    }

    @Test
    public void job17PanFitZoomAxisAndReset() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        // drawn lays the chart out at 800 × 600, the size that the pixel coordinates below assume.
        ChartView view = drawn();
        // window gives the axis bounds as xmin, xmax, ymin, ymax.
        double[] start = window();
        double width = start[1] - start[0], height = start[3] - start[2];
        // A drag of 200 px to the left moves the view to larger x and keeps its width.
        drag(view, 400, 300, 200, 300);
        waitForChart();
        assertTrue(window()[0] > start[0] + 1);
        assertEquals(width, window()[1] - window()[0], 1e-6);
        // fitZoom centres x on 0 and keeps the width: with a width of 20 the view becomes -10 to
        // 10.
        graph.getView().findViewById(R.id.fitZoom).performClick();
        waitForChart();
        assertEquals(-width / 2, window()[0], 1e-6);
        assertEquals(width / 2, window()[1], 1e-6);
        // the axis list's rows say what they do; its X row makes a pinch zoom x alone
        assertEquals("Default scale Zoom y axis Zoom x axis Zoom both axes", labels((ListView) graph.getView().findViewById(R.id.axis_list), 4));
        // THIRD is the third row, "Zoom x axis", which sets the renderer's zoomAxis to 1.
        axisRow(ChoiceKind.THIRD);
        assertEquals(1, ((TangentRenderer) graph.chartManager.getChartView().interaction).zoomAxis);
        // The fingers spread from 200 px to 400 px, twice as far apart, so the x range halves and
        // y stays as it was.
        pinch(drawn(), 200, 400);
        waitForChart();
        assertEquals(width / 2, window()[1] - window()[0], 1e-6);
        assertEquals(height, window()[3] - window()[2], 1e-6);
        // the default scale keeps x and gives y the start view's proportion again
        axisRow(ChoiceKind.FIRST);
        waitForChart();
        assertEquals(width / 2, window()[1] - window()[0], 1e-6);
        assertEquals(height / 2, window()[3] - window()[2], 1e-6);
        // away from the origin too: x stays, y keeps its middle
        drag(drawn(), 700, 50, 100, 550);
        waitForChart();
        double[] moved = window();
        assertTrue(moved[0] > 0 && moved[2] > 0);
        axisRow(ChoiceKind.FIRST);
        assertEquals(moved[0], window()[0], 1e-6);
        assertEquals(moved[1], window()[1], 1e-6);
        // y keeps its middle and takes half the start height: with moved y from 3 to 5 and
        // height/2 = 4, the view runs from 2 to 6.
        assertEquals((moved[2] + moved[3] - height / 2) / 2, window()[2], 1e-6);
        assertEquals((moved[2] + moved[3] + height / 2) / 2, window()[3], 1e-6);
    }

    @Test
    public void job18RowIconsChangeRowAndSeries() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        CalculatorRows.enter("g(x)=x");
        waitForChart();
        // g is the second function, at index 1 of the function manager.
        Function g = AppMath.instance.functionManager.getFunction(1);
        // each icon's description names what its click does
        StringBuilder icons = new StringBuilder();
        // The descriptions show what each id does in the app: icon_expand shows or hides the row,
        // icon_collapse sets the colour and icon_drag sets the line type.
        for (int id : new int[] {R.id.icon_color, R.id.icon_expand, R.id.icon_collapse, R.id.icon_drag, R.id.icon_trash}) {
            icons.append(row(1).findViewById(id).getContentDescription()).append(';');
        }
        assertEquals("Edit;Show or hide;Colour;Line type;Delete;", icons.toString());
        row(1).findViewById(R.id.icon_expand).performClick();
        waitForChart();
        // A hidden function's toggle icon is dimmed to half alpha, and its series index drops out
        // of seriesToDraw.
        assertEquals(0.5f, row(1).findViewById(R.id.icon_expand).getAlpha(), 0);
        assertFalse(graph.chartManager.getChart().seriesToDraw().contains(1));
        row(1).findViewById(R.id.icon_expand).performClick();
        waitForChart();
        assertTrue(graph.chartManager.getChart().seriesToDraw().contains(1));
        // red is the first colour of the picker
        int red = activity.getResources().getColor(R.color.palette_1);
        row(1).findViewById(R.id.icon_collapse).performClick();
        // The colour picker is the latest dialog, with a GridView as its view; position 0 is the
        // first palette colour.
        GridView colours = (GridView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        colours.performItemClick(null, 0, 0);
        waitForChart();
        // The row's toggle icon shows the series colour as its background, so the colour lands
        // both there and on renderer 1.
        assertEquals(red, ((ColorDrawable) row(1).findViewById(R.id.icon_expand).getBackground()).getColor());
        assertEquals(red, renderer(1).mColor);
        row(1).findViewById(R.id.icon_drag).performClick();
        GridView lines = (GridView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // The line-type grid is clicked at the position of DASHED's ordinal, so the grid must list
        // the types in the enum's order.
        lines.performItemClick(null, PointList.Linetype.DASHED.ordinal(), 0);
        waitForChart();
        assertEquals(PointList.Linetype.DASHED, g.getLinetype());
        assertNotEquals(StrokeStyle.SOLID, renderer(1).dashStyle);
        // Deleting leaves one function and one adapter row; f's series stays and series("g")
        // returns null.
        row(1).findViewById(R.id.icon_trash).performClick();
        waitForChart();
        assertEquals(1, AppMath.instance.functionManager.getFunctions().size());
        assertEquals(1, graph.functionAdapter.getCount());
        assertTrue(series("f") != null);
        assertEquals(null, series("g"));
    }

    /** On a phone the analysis, the chart and the function rows share the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void job19AnalysisOfCubicAndIntersections() throws Exception {
        CalculatorRows.enter("f(x)=x^3-3x");
        CalculatorRows.enter("g(x)=x");
        waitForChart();
        select(0);
        touch(activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_first));
        analysisMode(AnalysisKind.NST);
        // x³-3x = x(x²-3) has zeros 0 and ±√3 = ±1.732.
        assertAnalysisRow("-1.732 0 1.732", 0);
        // the square beside the header opens the searched x range, a second tap closes it
        touch(graph.getView().findViewById(R.id.range1));
        PopupWindow range = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(range.isShowing());
        assertEquals("-∞ < x < ∞", text(range.getContentView(), R.id.gtr_popup_id));
        touch(graph.getView().findViewById(R.id.range1));
        assertFalse(range.isShowing());
        // the list shows the x values; saved as a point list, the results give the points
        analysisMode(AnalysisKind.MAX);
        // f'(x) = 3x²-3 is 0 at ±1; f(-1) = -1 + 3 = 2 is the maximum, and f(1) = -2 is the
        // minimum.
        assertAnalysisRow("-1", 0);
        // Each save adds a new point list, so the maximum, minimum and inflection point land at
        // indexes 0, 1 and 2.
        assertEquals("fMaximum (-1|2)", savedAsPointList(0));
        analysisMode(AnalysisKind.MIN);
        assertAnalysisRow("1", 0);
        assertEquals("fMinimum (1|-2)", savedAsPointList(1));
        analysisMode(AnalysisKind.WP);
        assertAnalysisRow("0", 0);
        assertEquals("fInflectionpoint (0|0)", savedAsPointList(2));
        analysisMode(AnalysisKind.INTER);
        // With g selected as well, the intersections of f and g are computed.
        select(1);
        waitForAnalysis();
        // the app lists the x values of the crossings (-2|-2), (0|0), (2|2), in f's row and in g's
        assertAnalysisRow("-2 0 2", 0);
        assertAnalysisRow("-2 0 2", 1);
        // with both functions' results open, g's row still takes a tap: g leaves the analysis
        touch(((ListView) graph.getView().findViewById(R.id.functionList)).getChildAt(1));
        waitForAnalysis();
        assertAnalysisRow("", 1);
        // only f's header shows
        StringBuilder headers = new StringBuilder();
        // Only headers that are shown count, so a hidden value2 or value3 adds nothing.
        for (int id : new int[] {R.id.value1, R.id.value2, R.id.value3}) {
            View header = graph.getView().findViewById(id);
            if (header.isShown()) headers.append(((TextView) header).getText()).append(';');
        }
        assertEquals("x-values of f(x);", headers.toString());
    }

    @Test
    public void job19AnalysisOfLineAndConstantEnds() throws Exception {
        CalculatorRows.enter("f(x)=3");
        CalculatorRows.enter("g(x)=x+2");
        CalculatorRows.enter("h(x)=x^3-4x");
        waitForChart();
        select(1);
        // tab clicks the first tab button and waits for the chart.
        tab(R.id.action_bar_tab_button_first);
        // g'' and f' are 0: the analyses end, and the ends of a domain that has none are no points
        analysisMode(AnalysisKind.WP);
        // assertAnalysisEnded does not wait: the task must already be finished after the waits
        // done by analysisMode.
        assertAnalysisEnded("-", 0);
        select(0);
        // f = 3 has f' = 0 and g' = 1, so neither has a minimum and both rows end with "-".
        analysisMode(AnalysisKind.MIN);
        assertAnalysisEnded("-", 0);
        assertAnalysisEnded("-", 1);
        select(2);
        analysisMode(AnalysisKind.NST);
        // g = x+2 has the zero -2, and h = x³-4x = x(x²-4) has the zeros -2, 0 and 2.
        assertAnalysisRow("-2", 1);
        assertAnalysisRow("-2 0 2", 2);
        // the zeros of g and h are marked on the chart
        XYSeries marks = series("analyze");
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < marks.getItemCount(); i++) {
            points.append(" (").append(marks.getX(i)).append('|').append(marks.getY(i)).append(')');
        }
        assertEquals(" (-2.0|0.0) (-2.0|0.0) (0.0|0.0) (2.0|0.0)", points.toString());
    }

    /** On a phone each value reads on one line, level with its x. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void job20ValueTableFromItsEditor() throws Exception {
        CalculatorRows.enter("f(x)=x^3-x");
        waitForChart();
        select(0);
        touch(activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_second));
        waitForTable();
        // The table's open icon shows a popup menu whose first item, Value range, starts the range
        // editor.
        graph.tableView.findViewById(R.id.imgResultTableOpen).performClick();
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvwFunctionPopup);
        assertEquals("Value range Redraw x for derivatives", labels(menu, 3));
        menu.performItemClick(null, 0, 0);
        // The editor is not started for a result, so the plain next started intent is used.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.expression_parameter_from)).setText("0");
        ((EditText) editor.findViewById(R.id.expression_parameter_to)).setText("3");
        ((EditText) editor.findViewById(R.id.expression_parameter_step_width)).setText("0");
        // A step width of 0 is refused with a toast and the editor stays open.
        editor.findViewById(R.id.confirm_button).performClick();
        idle();
        assertEquals(editor.getString(R.string.msg_use_bottom_greater_top), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.expression_parameter_step_width)).setText("0.5");
        editor.findViewById(R.id.confirm_button).performClick();
        idle();
        assertTrue(editor.isFinishing());
        waitForTable();
        // From 0 to 3 in steps of 0.5 gives seven x values; for example f(1.5) = 3.375-1.5 = 1.875
        // and f(2.5) = 15.625-2.5 = 13.125.
        assertEquals("0 0.5 1 1.5 2 2.5 3", column(0));
        assertEquals("0 -0.375 0 1.875 6 13.125 24", column(1));
        // Both columns' rows must stand at the same window y, level with each other.
        assertEquals(rowTops(0), rowTops(1));
        // each x reads on its row's colour, which sets the x column apart from the values
        ListView xs = graph.tableView.listViews.get(0), values = graph.tableView.listViews.get(1);
        for (int i = 0; i < xs.getAdapter().getCount(); i++) {
            TextView x = (TextView) xs.getAdapter().getView(i, null, xs).findViewById(R.id.label);
            int row = ((ColorDrawable) x.getBackground()).getColor(), text = x.getCurrentTextColor();
            // The text colour is blended over the row colour by its alpha; white at alpha 0.5 over
            // black shows as 128, 128, 128, since 127.5 rounds up.
            float a = Color.alpha(text) / 255f;
            int shown = Color.rgb(Math.round(a * Color.red(text) + (1 - a) * Color.red(row)),
                    Math.round(a * Color.green(text) + (1 - a) * Color.green(row)), Math.round(a * Color.blue(text) + (1 - a) * Color.blue(row)));
            // The blended text must reach a contrast ratio of at least 4.5 against its row, as
            // computed by MainActivityTest.contrast.
            assertTrue(x.getText() + " on " + Integer.toHexString(row), MainActivityTest.contrast(shown, row) >= 4.5);
            View value = values.getAdapter().getView(i, null, values).findViewById(R.id.label);
            // A value cell's background must differ from its x cell's background.
            assertNotEquals(((ColorDrawable) value.getBackground()).getColor(), row);
        }
        // the x bar under the "Table" row, hidden till then, sets the table to the x typed
        View bar = graph.getView().findViewById(R.id.expressionContainer);
        assertFalse(bar.isShown());
        touch(graph.getView().findViewById(R.id.insertTableBt));
        assertTrue(bar.isShown());
        CustomKeyboardView keyboard = (CustomKeyboardView) activity.findViewById(R.id.keyboard_view);
        // Press, key and release are sent in that order, as for a real key press on the popup
        // keyboard.
        keyboard.popupKeyboard.onPress(9); // 2
        keyboard.popupKeyboard.onKey(9, new int[] {9});
        keyboard.popupKeyboard.onRelease(9);
        // Calculating sets the table to the single x 2, where f(2) = 8-2 = 6, and hides the bar
        // again.
        touch(graph.getView().findViewById(R.id.calculateInputButton));
        waitForTable();
        assertFalse(bar.isShown());
        assertEquals("2", column(0));
        assertEquals("6", column(1));
    }

    /** A value range editor left with an empty step shows a message and stays open. */
    @Test
    public void job20ValueRangeWithoutStepKeepsTheEditorOpen() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        select(0);
        touch(activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_second));
        waitForTable();
        touch(graph.tableView.findViewById(R.id.imgResultTableOpen));
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvwFunctionPopup)).performItemClick(null, 0, 0);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.expression_parameter_from)).setText("0");
        ((EditText) editor.findViewById(R.id.expression_parameter_to)).setText("3");
        ((EditText) editor.findViewById(R.id.expression_parameter_step_width)).setText("");
        // The toast record is reset first, so the not-null check sees only a toast from this
        // click.
        ShadowToast.reset();
        editor.findViewById(R.id.confirm_button).performClick();
        idle();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(editor.isFinishing());
    }

    /** After a swipe, a new value range starts every column at its first row, level with its x. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void job20NewRangeStartsEveryColumnAtItsFirstRow() throws Exception {
        CalculatorRows.enter("f(x)=x^3-4x");
        CalculatorRows.enter("g(x)=x+2");
        waitForChart();
        // With f and g both selected the table has three columns: x, f and g at list indexes 0, 1
        // and 2.
        select(0);
        select(1);
        touch(activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_second));
        waitForTable();
        // From -1 to 3 in steps of 0.5 gives nine rows, enough to scroll.
        valueRange("-1", "3", "0.5");
        // a finger swipes the f column up, and all rows move by about one
        ListView fs = graph.tableView.listViews.get(1);
        Rect shown = new Rect();
        assertTrue(fs.getGlobalVisibleRect(shown));
        // The finger starts in the middle of the f column's visible area, and a row's height sets
        // the length of each move.
        float x = shown.exactCenterX(), y = shown.exactCenterY(), row = fs.getChildAt(0).getHeight();
        View window = activity.getWindow().getDecorView();
        // The events go to the decor view, so they take the window's full dispatch path.
        fingers(window, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of a fifth of a row each carry the finger two rows up before it lifts.
        for (int i = 1; i <= 10; i++) {
            fingers(window, MotionEvent.ACTION_MOVE, x, y - i * row / 5);
        }
        fingers(window, MotionEvent.ACTION_UP, x, y - 2 * row);
        idle();
        // g's column has scrolled with f's, so its first visible row is 1.
        assertEquals(1, graph.tableView.listViews.get(2).getFirstVisiblePosition());
        assertEquals(rowTops(0), rowTops(2));
        // From 0 to 1 in steps of 0.25 gives five rows, and g = x+2 reads 2 to 3.
        valueRange("0", "1", "0.25");
        assertEquals("2 2.25 2.5 2.75 3", column(2));
        // After the new range the x column is back at its first row, and all three columns line
        // up.
        assertEquals(0, graph.tableView.listViews.get(0).getFirstVisiblePosition());
        assertEquals(rowTops(0), rowTops(1));
        assertEquals(rowTops(0), rowTops(2));
    }

    /** With a point list shown, a long-pressed cell of its column pops up that point's y, and the scroll bar is on the last column. */
    @Test
    public void job20PointListColumnLongPressShowsItsValue() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        mode(FunctionType.POINTLIST);
        waitForChart();
        // tap works in chart coordinates, so these add the points (1|5) and (2|7).
        tap(drawn(), 1, 5);
        waitForChart();
        tap(drawn(), 2, 7);
        waitForChart();
        // The action button opens a naming dialog for the tapped points, whose view is an
        // EditText.
        graph.getView().findViewById(R.id.actionButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("P");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForChart();
        // The screen goes back to Graph mode before both rows are selected and the table opens.
        mode(FunctionType.GRAPH);
        waitForChart();
        select(0);
        select(1);
        touch(activity.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_second));
        waitForTable();
        // Column 1 holds P's y values, 5 and 7.
        assertEquals("5 7", column(1));
        assertTrue(graph.tableView.listViews.get(3).isVerticalScrollBarEnabled());
        // a finger held on P's first cell, trembling a little
        Rect shown = new Rect();
        assertTrue(graph.tableView.listViews.get(1).getChildAt(0).getGlobalVisibleRect(shown));
        View window = activity.getWindow().getDecorView();
        fingers(window, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY());
        // A one-pixel move leaves the finger held, like a slight tremble.
        fingers(window, MotionEvent.ACTION_MOVE, shown.exactCenterX(), shown.exactCenterY() + 1);
        // One second of main-looper time passes, longer than the platform's long-press delay, so
        // the long press fires.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("5", text(popup.getContentView(), R.id.txtValuePopupContent));
    }

    /** Sets the table's x range through the "Value range" editor. */
    private void valueRange(String from, String to, String step) throws InterruptedException {
        // touch asserts that the open icon shows whole before it taps it.
        touch(graph.tableView.findViewById(R.id.imgResultTableOpen));
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvwFunctionPopup)).performItemClick(null, 0, 0);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.expression_parameter_from)).setText(from);
        ((EditText) editor.findViewById(R.id.expression_parameter_to)).setText(to);
        ((EditText) editor.findViewById(R.id.expression_parameter_step_width)).setText(step);
        editor.findViewById(R.id.confirm_button).performClick();
        // The looper is not idled between the click and waitForTable; waitForTable idles as it
        // polls.
        waitForTable();
    }

    /** The window y of each shown row of a table column, whose value reads on one line. */
    private List<Integer> rowTops(int index) {
        ListView list = graph.tableView.listViews.get(index);
        List<Integer> tops = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.label);
            // A label that wraps would shift its row, so each one must read on a single line; its
            // text is the failure message.
            assertEquals(label.getText().toString(), 1, label.getLineCount());
            int[] at = new int[2];
            // The y from getLocationInWindow compares rows across columns in a single frame of
            // reference.
            label.getLocationInWindow(at);
            tops.add(at[1]);
        }
        return tops;
    }

    /** Job 21: the screen starts in Graph mode, without the action button; the mode list opens on a plain background over the chart. */
    @Test
    public void job21StartsInGraphModeAndListsModesOverTheChart() throws Exception {
        // The action button is not shown in the starting mode.
        assertFalse(graph.getView().findViewById(R.id.actionButton).isShown());
        touch(graph.getView().findViewById(R.id.modeButton));
        ListView modes = (ListView) graph.getView().findViewById(R.id.modeList);
        assertTrue(modes.isShown());
        // An opaque background keeps the chart from showing through the mode list.
        assertEquals(PixelFormat.OPAQUE, modes.getBackground().getOpacity());
    }

    @Test
    public void job21TraceShowsValueAtTouchedX() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        select(0);
        mode(FunctionType.TRACE);
        waitForChart();
        ChartView view = drawn();
        // The tap picks x = 2 on the curve, and the trace reads f(2) = 4.
        tap(view, 2, 0);
        waitForChart();
        assertEquals("f(2) = 4", ((TextView) graph.getView().findViewById(R.id.traceName1)).getText().toString());
        // the traced point is marked on the chart
        XYSeries marks = series("tangentPoints");
        assertEquals(1, marks.getItemCount());
        assertEquals(4, marks.getY(0), 1e-9);
    }

    /**
     * Graph left in Trace or Tangent with the zoom on x, Calc and back: its top row reads Graph
     * and Zoom y, and so the graph acts: a drag pans, a pinch zooms y alone.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void job21ComesBackInGraphModeAsItsTopRowShows() throws Exception {
        CalculatorRows.enter("g(x)=2x+1");
        waitForChart();
        select(0);
        // x zoom is set first; the test then expects the top row to read Zoom y on return.
        axisRow(ChoiceKind.THIRD);
        for (FunctionType type : new FunctionType[] {FunctionType.TRACE, FunctionType.TANGENT}) {
            touch(graph.getView().findViewById(R.id.modeButton));
            // The mode list's children are taken in FunctionType order, so row i is the mode with
            // ordinal i.
            touch(((ListView) graph.getView().findViewById(R.id.modeList)).getChildAt(type.ordinal()));
            // Switching to the simple calculator and back leaves the graph screen and returns to
            // it.
            EditActivityTest.tap(activity, activity.findViewById(R.id.action_bar_radio_cas_simple));
            EditActivityTest.tap(activity, activity.findViewById(R.id.action_bar_radio_cas_integration));
            waitForChart();
            // shows compares bitmaps, so the mode and axis buttons must show exactly the Graph and
            // Zoom y pictures.
            assertTrue(shows(R.id.modeButton, R.drawable.ic_chart) && shows(R.id.axisZoom, R.drawable.zoom_y));
            double[] start = window();
            // A drag from 75% to 25% of the width pans, so the x range keeps its width and moves
            // right.
            onChart(MotionEvent.ACTION_DOWN, 0.75f, 0.5f);
            onChart(MotionEvent.ACTION_MOVE, 0.5f, 0.5f);
            onChart(MotionEvent.ACTION_UP, 0.25f, 0.5f);
            waitForChart();
            assertEquals(start[1] - start[0], window()[1] - window()[0], 1e-6);
            assertTrue(window()[0] > start[0] + 1);
            start = window();
            // The fingers spread from 20% to 40% of the width apart, twice as far, so the y range
            // halves and x stays.
            onChart(MotionEvent.ACTION_DOWN, 0.4f, 0.5f);
            onChart(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.4f, 0.5f, 0.6f, 0.5f);
            onChart(MotionEvent.ACTION_MOVE, 0.3f, 0.5f, 0.7f, 0.5f);
            onChart(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.3f, 0.5f, 0.7f, 0.5f);
            onChart(MotionEvent.ACTION_UP, 0.3f, 0.5f);
            waitForChart();
            assertEquals(start[1] - start[0], window()[1] - window()[0], 1e-6);
            assertEquals((start[3] - start[2]) / 2, window()[3] - window()[2], 1e-6);
        }
    }

    /** Fingers at these fractions of the shown chart's width and height, sent to the window; the first on the screen drawn. */
    private void onChart(int action, float... fractions) {
        Rect shown = new Rect();
        View chart = graph.chartManager.getChartView(), root = activity.getWindow().getDecorView();
        assertTrue(chart.isShown() && chart.getGlobalVisibleRect(shown));
        // Before a gesture starts the whole window is drawn into a fresh bitmap, so the chart has
        // laid itself out and drawn before it gets the touch.
        if (action == MotionEvent.ACTION_DOWN) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        float[] xy = new float[fractions.length];
        for (int i = 0; i < xy.length; i++) {
            // Even positions are x fractions and odd ones are y fractions: 0.75 on a chart 1080 px
            // wide starting at left 0 gives x = 810.
            xy[i] = i % 2 == 0 ? shown.left + fractions[i] * shown.width() : shown.top + fractions[i] * shown.height();
        }
        // Sent to the decor view, the fingers reach the chart only if nothing shown over it takes
        // them.
        fingers(root, action, xy);
        idle();
    }

    /** Whether the top row's button shows this picture. */
    private boolean shows(int button, int picture) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) graph.getView().findViewById(button)).getDrawable()).getBitmap();
        // sameAs compares the pixels with the resource decoded through the activity's resources.
        return shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), picture));
    }

    @Test
    public void job22TangentBecomesFunction() throws Exception {
        CalculatorRows.enter("f(x)=x^2");
        waitForChart();
        select(0);
        mode(FunctionType.TANGENT);
        waitForChart();
        // The tangent at x0 = 1 on x² has slope f'(1) = 2 and passes through (1|1), which gives -1
        // + 2x.
        tap(drawn(), 1, 0);
        waitForChart();
        assertEquals("T_(x0)[f(x)] = -1.0+2.0*x (x0, f(x0)) =  (1.000; 1.000)", texts(row(0).findViewById(R.id.function_action_layout)).trim());
        // The action button adds the tangent as a new function at index 1; it has the values 1 at
        // x = 1 and 3 at x = 2.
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
        // x is set to 2 for the derivatives: f' = 3x² = 12, f'' = 6x = 12 and f''' = 6.
        AppMath.instance.functionManager.notifyXForDerive(2);
        analysisMode(AnalysisKind.FIRST);
        // the value, then the chosen x
        assertAnalysisRow("12 2.0", 0);
        analysisMode(AnalysisKind.SECOND);
        assertAnalysisRow("12 2.0", 0);
        analysisMode(AnalysisKind.THIRD);
        assertAnalysisRow("6 2.0", 0);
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
        // The dialog also offers Delete as its neutral button.
        assertEquals("Delete", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        ((EditText) shadowOf(dialog).getView()).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.label_point_list_dialog_no_input), ShadowToast.getTextOfLatestToast());
        graph.getView().findViewById(R.id.actionButton).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("P");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForChart();
        // P is the first point list and keeps the tapped points in tap order: (1|2) and (2|3).
        PointList list = AppMath.instance.functionManager.getPointList(0);
        assertEquals("P", list.getName());
        assertEquals(Arrays.asList(1.0, 2.0), list.getXValues());
        assertEquals(Arrays.asList(2.0, 3.0), list.getYValues());
    }

    @Test
    public void job24ParameterSliderMovesTheLine() throws Exception {
        CalculatorRows.enter("f(x)=a*x");
        waitForChart();
        // Parameter a runs from -2 to 2 in steps of 1.
        AppMath.instance.functionManager.setParameter(F.predefinedSymbol("a"), new ParameterDefinition(-2, 2, 1));
        // Row 1 is the row that holds the parameter layout; clicking it shows the parameter bar.
        row(1).findViewById(R.id.parameter_layout).performClick();
        waitForChart();
        ParameterView parameters = (ParameterView) graph.getView().findViewById(R.id.parameterView);
        // After four clicks on plus the value reads 2, and every point of f then lies on y = 2x.
        for (int i = 0; i < 4; i++) {
            parameters.findViewById(R.id.imgParameterPlus).performClick();
            waitForChart();
        }
        assertEquals("value: 2", ((TextView) parameters.findViewById(R.id.txtParameterValue)).getText().toString());
        XYSeries line = series("f");
        for (int i = 0; i < line.getItemCount(); i++) {
            assertEquals(2 * line.getX(i), line.getY(i), 1e-6);
        }
        // the labels read the same after the screen comes back
        controller.pause().resume();
        waitForChart();
        assertEquals("min: -2", parameters.minText.getText().toString());
        assertEquals("max: 2", parameters.maxText.getText().toString());
        // played from 2 round to 1 and stopped: only the line of a=1 stays, and the bar closes with its parameter
        parameters.findViewById(R.id.imgParameterPlay).performClick();
        TextView value = (TextView) parameters.findViewById(R.id.txtParameterValue);
        long end = System.currentTimeMillis() + 60_000;
        while (!"value: 1".equals(value.getText().toString()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        parameters.findViewById(R.id.imgParameterPlay).performClick();
        waitForChart();
        assertEquals(View.GONE, parameters.getVisibility());
        List<String> lines = new ArrayList<>();
        org.achartengine.model.XYMultipleSeriesDataset data = graph.chartManager.getChart().mDataset;
        // Only series that have points count, so the line of a = 1 must be the only one that is
        // drawn.
        for (int i = 0; i < data.getSeriesCount(); i++) {
            if (data.getSeriesAt(i).getItemCount() > 0) lines.add(data.getSeriesAt(i).getTitle());
        }
        assertEquals(Arrays.asList("f(x)"), lines);
        line = series("f");
        for (int i = 0; i < line.getItemCount(); i++) {
            assertEquals(line.getX(i), line.getY(i), 1e-6);
        }
    }


    /** Saves the first row's results through its menu and gives the new point list. */
    private String savedAsPointList(int index) throws InterruptedException {
        // The value1 header opens a popup menu whose first item saves the row's results as a point
        // list.
        touch(graph.getView().findViewById(R.id.value1));
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.valuesList);
        menu.performItemClick(null, 0, 0);
        idle();
        // The saved list is read back at the given index and written as its name followed by "
        // (x|y)" pairs in the manager's number format.
        PointList saved = AppMath.instance.functionManager.getPointList(index);
        java.text.NumberFormat format = AppMath.instance.functionManager.getNumberFormat();
        StringBuilder out = new StringBuilder(saved.getName().toString());
        for (int i = 0; i < saved.getXValues().size(); i++) {
            out.append(" (").append(format.format(saved.getXValues().get(i))).append('|').append(format.format(saved.getYValues().get(i))).append(')');
        }
        return out.toString();
    }

    private View row(int index) {
        ListView list = (ListView) graph.getView().findViewById(R.id.functionList);
        // The row view is asked of the adapter with no view to reuse, so clicks go to the
        // listeners of that fresh view.
        return graph.functionAdapter.getView(index, null, list);
    }

    private void select(int index) throws InterruptedException {
        // A click on the details area selects the row for analysis and table.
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
        // The mode is picked by its enum ordinal, so the list must follow FunctionType's order.
        list.getAdapter().getView(type.ordinal(), null, list).performClick();
        idle();
    }

    private void analysisMode(AnalysisKind kind) throws InterruptedException {
        AnalyzeView analyze = (AnalyzeView) graph.getView().findViewById(R.id.analyzeView);
        Spinner spinner = (Spinner) analyze.findViewById(R.id.modeSpinner);
        // The spinner's position is the AnalysisKind ordinal, so its entries must follow the
        // enum's order.
        spinner.setSelection(kind.ordinal());
        waitForAnalysis();
    }

    private void waitForAnalysis() throws InterruptedException {
        AnalyzeView analyze = (AnalyzeView) graph.getView().findViewById(R.id.analyzeView);
        idle();
        long end = System.currentTimeMillis() + 60_000;
        do {
            idle();
            Thread.sleep(5);
            // a cancelled run hides the progress bar too, so the current task's state counts
        } while ((analyze.progressBar.getVisibility() == View.VISIBLE
                || analyze.analysisTask.getStatus() == AsyncTask.Status.RUNNING) && System.currentTimeMillis() < end);
        waitForChart();
    }

    /** The row once the background analyses have settled on it (a new run can start after a redraw). */
    private void assertAnalysisRow(String expected, int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // Polls for up to 60 s until the text matches; on timeout the assert reports the last text
        // seen.
        while (!expected.equals(analysisRow(index)) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertEquals(expected, analysisRow(index));
    }

    /** The row once its analysis task has finished. */
    private void assertAnalysisEnded(String expected, int index) {
        AnalyzeView analyze = (AnalyzeView) graph.getView().findViewById(R.id.analyzeView);
        // Fails at once if the task has not finished; nothing here waits.
        assertEquals(AsyncTask.Status.FINISHED, analyze.analysisTask.getStatus());
        assertEquals(expected, analysisRow(index));
    }

    private String analysisRow(int index) {
        AnalyzeView analyze = (AnalyzeView) graph.getView().findViewById(R.id.analyzeView);
        // Only indexes 0 to 2 are valid, for range_1 to range_3.
        int[] ids = {R.id.range_1, R.id.range_2, R.id.range_3};
        return texts(analyze.findViewById(ids[index])).trim();
    }

    private void waitForTable() throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // The do-while idles at least once, even when the progress bar is already hidden.
        do {
            idle();
            Thread.sleep(5);
        } while (graph.tableView.progressBar.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
    }

    private String column(int index) {
        ListView list = graph.tableView.listViews.get(index);
        // Takes every row the adapter holds, not only the rows on screen.
        return labels(list, list.getAdapter().getCount());
    }

    /** The texts of a list's first rows as its adapter shows them. */
    private static String labels(ListView list, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each row is a fresh adapter view, so rows scrolled out of sight are read as well.
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString().trim();
    }

    public static String texts(View view) {
        // A visible TextView gives its text and one space; a TextView that is not visible gives
        // nothing.
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder out = new StringBuilder();
        // Groups are walked depth first; a hidden group hides its children, and a view that is
        // neither a TextView nor a group adds nothing. For a group holding "a", a gone "b" and "c"
        // the result is "a c ".
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private ChartView drawn() {
        // Every call draws into a new 800 × 600 bitmap.
        return drawn(graph, Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
    }

    /** The chart as the user sees it: laid out at 800 x 600 and drawn into the bitmap, each label whole. */
    static ChartView drawn(GraphFragment graph, Bitmap bitmap) {
        ChartView view = graph.chartManager.getChartView();
        // Exact measure specs make the chart take the full 800 × 600 whatever its layout
        // parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
        // Drawing through LabelCanvas fails the test if any label is cut off.
        view.draw(new LabelCanvas(bitmap));
        return view;
    }

    /** A canvas that keeps the texts drawn on it and checks that each lies whole inside its clip and the bitmap. */
    public static class LabelCanvas extends Canvas {
        /**
         * The texts are kept in the order they were drawn.
         */
        public final List<String> texts = new ArrayList<>();

        public LabelCanvas(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            RectF box = new RectF(bounds);
            // LEFT, CENTER, RIGHT: x is the text's start, middle, end
            box.offset(x - paint.measureText(text) * paint.getTextAlign().ordinal() / 2, y);
            RectF shown = new RectF(box);
            // The matrix maps the box to bitmap pixels for the bitmap check, while the clip check
            // uses the untransformed box, since the clip bounds are local.
            getMatrix().mapRect(shown);
            assertTrue(text, new RectF(getClipBounds()).contains(box) && new RectF(0, 0, getWidth(), getHeight()).contains(shown));
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    /** A finger put down and lifted on the middle of a view that shows whole, its text on one line. */
    private void touch(View view) throws InterruptedException {
        Rect shown = new Rect();
        // The visible rect must be as large as the view, so a view that is partly covered or
        // clipped fails here.
        assertTrue(view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth()
                && shown.height() == view.getHeight());
        if (view instanceof TextView) {
            // A wrapped text would mean a clipped or squeezed label, so TextViews must fit on one
            // line.
            assertEquals(1, ((TextView) view).getLineCount());
        }
        View window = activity.getWindow().getDecorView();
        // Down and up at the centre, sent to the decor view, go through the window like a real
        // tap.
        fingers(window, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY());
        fingers(window, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY());
        waitForChart();
    }

    private void tap(ChartView view, double x, double y) {
        AbstractXYRenderer chart = graph.chartManager.getChart();
        // The renderer converts chart coordinates to pixels, so callers give x and y in chart
        // units.
        float sx = chart.toScreenX(x), sy = chart.toScreenY(y);
        // Unlike touch, these events go straight to the chart view, and only the looper is idled
        // afterwards.
        fingers(view, MotionEvent.ACTION_DOWN, sx, sy);
        fingers(view, MotionEvent.ACTION_UP, sx, sy);
        idle();
    }

    private void drag(ChartView view, float x0, float y0, float x1, float y1) {
        fingers(view, MotionEvent.ACTION_DOWN, x0, y0);
        // The midpoint move gives two move steps instead of one jump.
        fingers(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        fingers(view, MotionEvent.ACTION_MOVE, x1, y1);
        fingers(view, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    /** One touch event with a finger at each x, y pair. */
    static void fingers(View view, int action, float... xy) {
        // Values come in pairs, one finger per x, y pair, so an odd last value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0 to n-1 in pair order.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, precision is 1 and the meta, button, device, edge,
        // source and flag values are 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, so a handler must not keep it.
        event.recycle();
    }

    private double[] window() {
        // The view's bounds are read from the renderer's axis limits.
        RendererBase s = graph.chartManager.getChart().rendererSettings;
        return new double[] {s.xAxisMin, s.xAxisMax, s.yAxisMin, s.yAxisMax};
    }

    /** Opens the zoom-axis list and clicks a row the user sees. */
    private void axisRow(ChoiceKind kind) throws InterruptedException {
        graph.getView().findViewById(R.id.axisZoom).performClick();
        ListView axes = (ListView) graph.getView().findViewById(R.id.axis_list);
        assertEquals(View.VISIBLE, axes.getVisibility());
        // its rows stand on a plain background, not over the chart
        assertEquals(PixelFormat.OPAQUE, axes.getBackground().getOpacity());
        // The row is picked by its ChoiceKind ordinal: FIRST is the default scale and THIRD is
        // Zoom x axis.
        View row = axes.getAdapter().getView(kind.ordinal(), null, axes);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        waitForChart();
        // Picking a row closes the list.
        assertEquals(View.GONE, axes.getVisibility());
    }

    /** Two fingers on a horizontal line through the middle spread from one distance to another. */
    private static void pinch(View view, float from, float to) {
        // The pinch is centred on (400, 300), the middle of the 800 × 600 chart laid out by drawn;
        // from 200 to 400 moves the fingers from 300 and 500 out to 200 and 600.
        fingers(view, MotionEvent.ACTION_DOWN, 400 - from / 2, 300);
        // The second finger goes down with pointer index 1 in the action's index bits.
        fingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400 - from / 2, 300, 400 + from / 2, 300);
        fingers(view, MotionEvent.ACTION_MOVE, 400 - to / 2, 300, 400 + to / 2, 300);
        fingers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400 - to / 2, 300, 400 + to / 2, 300);
        fingers(view, MotionEvent.ACTION_UP, 400 - to / 2, 300);
        idle();
    }

    private PointRenderSettings renderer(int series) {
        // Settings are taken by series index, so 1 is the second function.
        return (PointRenderSettings) graph.chartManager.getChart().rendererSettings.getSeriesRendererAt(series);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private XYSeries series(String name) {
        org.achartengine.model.XYMultipleSeriesDataset data = graph.chartManager.getChart().mDataset;
        for (int i = 0; i < data.getSeriesCount(); i++) {
            // The first series whose title starts with the name is returned, so dataset order
            // decides between titles that share a prefix.
            if (data.getSeriesAt(i).getTitle().startsWith(name)) {
                return data.getSeriesAt(i);
            }
        }
        // null means that no series has a title with that prefix.
        return null;
    }

    private void waitForChart() throws InterruptedException {
        // Polls for up to 60 s while the manager or its chart is missing or a drawing is in
        // progress.
        long end = System.currentTimeMillis() + 60_000;
        do {
            idle();
            Thread.sleep(5);
            // what the last drawing posted may start another one
            idle();
        } while ((graph.chartManager == null || graph.chartManager.isDrawing() || graph.chartManager.getChart() == null)
                && System.currentTimeMillis() < end);
        // After the timeout, a drawing still in progress fails the test.
        assertTrue("chart not drawn", !graph.chartManager.isDrawing());
    }

    private static void idle() {
        // Runs every task posted to the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
