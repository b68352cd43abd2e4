package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.ParameterDefinition;
import de.quariria.gtr.model.CalculatorRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.matheclipse.core.expression.F;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import de.quariria.gtr.ui.activity.EditActivity;
import de.quariria.gtr.ui.activity.MainActivity;
import de.quariria.gtr.ui.activity.StatisticsJobsTest;
import de.quariria.gtr.view.template.AnalyzeView;
import de.quariria.gtr.view.template.ParameterView;
import de.quariria.gtr.util.helper.PremiumHelper;
import java.util.Date;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

/** Jobs 15, 16, 23-26: the editor opened from the graph screen as a user does, used with its own keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1024dp")
public class EditActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private GraphFragment graph;
    private EditActivity activity;

    private FunctionManager manager() {
        return AppMath.instance.functionManager;
    }

    /** The graph screen (section 1) of the running MainActivity, behind the licence check. */
    @Before
    public void openGraphScreen() throws Exception {
        // a user's taps put the device in touch mode
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        MainActivity.startApp(main);
        idle();
        PremiumHelper.setPromo(main, true, new Date(System.currentTimeMillis() + 86_400_000L));
        main.getActionBar().getCustomView().findViewById(R.id.action_bar_radio_cas_integration).performClick();
        idle();
        graph = (GraphFragment) main.getSupportFragmentManager().findFragmentById(R.id.graph_container);
        waitForChart();
    }

    /** Taps the "+" area's sign and word and picks the editor's mode in its spinner. */
    private void add(EditItemType mode) {
        tap(((ViewGroup) graph.getView().findViewById(R.id.addContainer)).getChildAt(0));
        open();
        if (mode != EditItemType.FUNCTION) {
            ((Spinner) activity.findViewById(R.id.edit_mode_spinner)).setSelection(mode.ordinal());
            idle();
        }
    }

    private void tap(View view) {
        tap(main, view);
    }

    /** A finger put down and lifted on the middle of the part of a view of the activity that shows. */
    public static void tap(Activity activity, View view) {
        Rect shown = new Rect();
        assertTrue(view.isShown() && view.getGlobalVisibleRect(shown));
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The function list's row as laid out on the screen. */
    private View shownRow(int index) {
        View row = ((ListView) graph.getView().findViewById(R.id.functionList)).getChildAt(index);
        assertTrue(row.getHeight() > 0);
        return row;
    }

    /** Builds the editor from the intent the graph screen started. */
    private void open() {
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        idle();
    }

    /** Back on the graph screen, which redraws on resume. */
    private void back() throws InterruptedException {
        controller.pause().resume();
        waitForChart();
    }

    private void waitForChart() throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        do {
            idle();
            Thread.sleep(5);
        } while ((graph.chartManager == null || graph.chartManager.isDrawing() || graph.chartManager.getChart() == null)
                && System.currentTimeMillis() < end);
        idle();
    }

    private XYSeries series(String name) {
        XYMultipleSeriesDataset data = graph.chartManager.getChart().mDataset;
        for (int i = 0; i < data.getSeriesCount(); i++) {
            if (data.getSeriesAt(i).getTitle().startsWith(name)) {
                return data.getSeriesAt(i);
            }
        }
        throw new AssertionError("no series " + name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int code) {
        activity.keyboardController.onKey(code, new int[] {code});
        idle();
    }

    /** Types text key by key: digits, letters (upper case with shift) and the operator keys. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                press(KeyEvent.KEYCODE_0 + (c - '0'));
            } else if (Character.isUpperCase(c)) {
                press(KeyEvent.KEYCODE_SHIFT_LEFT);
                press(KeyEvent.KEYCODE_A + (c - 'A'));
                press(KeyEvent.KEYCODE_SHIFT_LEFT);
            } else if (Character.isLetter(c)) {
                press(KeyEvent.KEYCODE_A + (c - 'a'));
            } else {
                press(keyFor(c).code);
            }
        }
    }

    private static CalcToken keyFor(char c) {
        switch (c) {
            case '+': return CalcToken.PLUS;
            case '-': return CalcToken.MINUS;
            case '*': return CalcToken.MULTIPLY;
            case '.': return CalcToken.COMMA;
            case ',': return CalcToken.SEMICOLON;
            case '<': return CalcToken.LESS_THAN;
            case '^': return CalcToken.POWER_2;
            case '/': return CalcToken.FRAC;
            default: throw new IllegalArgumentException(String.valueOf(c));
        }
    }

    /** Confirms and waits for the evaluation: true when the editor closed. */
    private boolean confirm() throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(R.id.confirm_button).performClick();
        long end = System.currentTimeMillis() + 30_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
            if (ShadowToast.getLatestToast() != null) {
                break;
            }
        }
        idle();
        return activity.isFinishing();
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the field, clears it with the keyboard and types the text. */
    private void retype(int id, String text) {
        click(id);
        press(CalcToken.DEL_ALL.code);
        type(text);
    }

    /** Taps a cell of a list editor's table and types its value. */
    private void cell(int row, int column, String value) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        ViewGroup rowView = (ViewGroup) list.getChildAt(row - list.getFirstVisiblePosition());
        rowView.getChildAt(column + 1).findViewById(R.id.input_statistics_frame_layout).performClick();
        idle();
        type(value);
    }

    private String string(int id, Object... args) {
        return activity.getString(id, args);
    }

    @Test
    public void job15DefinesFunctionThroughEditor() throws Exception {
        // the row below the "+" opens the x0 editor
        tap(graph.getView().findViewById(R.id.insertXBt));
        open();
        assertNotNull(activity.findViewById(R.id.expression_single_value));
        add(EditItemType.FUNCTION);
        // an empty definition shows the hint and keeps the editor open
        assertFalse(confirm());
        assertEquals(string(R.string.msg_use_function, "f(x)"), ShadowToast.getTextOfLatestToast());
        type("x^-4");
        assertEquals("Square[x]-4", text(R.id.expression_simple_expression));
        assertTrue(confirm());
        Function f = manager().getFunctions().get(0);
        assertEquals("f(x)", f.getName());
        assertEquals("x^2-4", f.getBody().toString());
        back();
        assertEquals(1, graph.functionAdapter.getCount());
        XYSeries curve = series("f");
        assertTrue(curve.getItemCount() > 10);
        for (int i = 0; i < curve.getItemCount(); i++) {
            assertEquals(curve.getX(i) * curve.getX(i) - 4, curve.getY(i), 1e-6);
        }
    }

    @Test
    public void job15IncorrectFunctionShowsMessage() throws Exception {
        CalculatorRows.enter("f(x)=x^2-4");
        waitForChart();
        // a long press on the function's row opens it in the editor
        graph.functionAdapter.getView(0, null, (ListView) graph.getView().findViewById(R.id.functionList))
                .findViewById(R.id.function_expression_view).performLongClick();
        open();
        press(CalcToken.DEL_ALL.code);
        type("x/0");
        assertFalse(confirm());
        assertEquals(string(R.string.label_incorrect_function, "f(x)"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job16Piecewise() throws Exception {
        add(EditItemType.PIECEWISE_FUNCTION);
        // the template's placeholders must be filled first
        assertFalse(confirm());
        assertEquals(string(R.string.msg_use_correct_placeholders), ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.expression_function_name)).setSelection(1);
        idle();
        cases("-x", "1", "2");
        assertTrue(confirm());
        Function g = manager().getFunctions().get(0);
        assertEquals("g(x)", g.getName());
        assertEquals("Piecewise(-x, Less(x, 1), 2, GreaterEqual(x, 1))", g.getBody().toString());
        back();
        // the boundary x=1 is a break in the curve, whose points run by x
        XYSeries curve = series("g");
        for (int i = 0; i < curve.getItemCount(); i++) {
            double x = curve.getX(i);
            assertTrue(i == 0 || curve.getX(i - 1) <= x);
            if (curve.getY(i) != Double.MAX_VALUE) {
                assertEquals(x < 1 ? -x : 2, curve.getY(i), 1e-6);
            }
        }
        // drawn, the chart shows the two pieces in g's colour and nothing else in it
        Bitmap drawn = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        GraphJobsTest.drawn(graph, drawn);
        AbstractXYRenderer chart = graph.chartManager.getChart();
        float boundary = chart.toScreenX(1);
        int pieces = 0;
        for (int px = 0; px < 800; px++) {
            for (int py = 0; py < 600; py++) {
                if (drawn.getPixel(px, py) == g.getColor()) {
                    double x = chart.screenToData(px, py)[0];
                    assertTrue(px + "," + py, px <= boundary + 4 && Math.abs(py - chart.toScreenY(-x)) <= 4
                            || px >= boundary - 4 && Math.abs(py - chart.toScreenY(2)) <= 4);
                    pieces++;
                }
            }
        }
        assertTrue(pieces > 800);
    }

    /** Types a piecewise function's two cases: the first for x below the bound, the second from it on. */
    private void cases(String first, String bound, String second) {
        type(first);
        press(CalcToken.CURSOR_RIGHT.code);
        type("x<" + bound);
        // right at the end adds the slots of another case
        press(CalcToken.CURSOR_RIGHT.code);
        press(CalcToken.CURSOR_LEFT.code);
        type(second);
        press(CalcToken.CURSOR_RIGHT.code);
        type("x");
        press(CalcToken.GREATER_THAN_OR_EQUAL.code);
        type(bound);
    }

    @Test
    public void job15EditorSurvivesARotation() throws Exception {
        tap(((ViewGroup) graph.getView().findViewById(R.id.addContainer)).getChildAt(0));
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<EditActivity> c = Robolectric.buildActivity(EditActivity.class, started).setup();
        c.recreate();
        idle();
        ViewGroup box = (ViewGroup) c.get().findViewById(R.id.edit_container);
        assertEquals(1, box.getChildCount());
    }

    @Test
    public void job16PiecewiseZeros() throws Exception {
        // each case's zeros count where its condition holds: x²-4 is 0 at 2 too, where h is x-3
        String[][] functions = {{"-x", "1", "2"}, {"-x+0.5", "1", "2"}, {"x^-4", "0", "x-3"}};
        for (String[] f : functions) {
            add(EditItemType.PIECEWISE_FUNCTION);
            cases(f[0], f[1], f[2]);
            assertTrue(confirm());
            back();
        }
        for (int i = 0; i < functions.length; i++) {
            tap(shownRow(i).findViewById(R.id.details_layout));
        }
        tap(main.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_first));
        AnalyzeView analyze = (AnalyzeView) graph.getView().findViewById(R.id.analyzeView);
        ((Spinner) analyze.findViewById(R.id.modeSpinner)).setSelection(AnalysisKind.NST.ordinal());
        // the panel shows each function's zeros once the analysis, which runs in the background, has ended
        String expected = "x-values of f(x) 0 x-values of g(x) 0.5 x-values of h(x) -2 3";
        long end = System.currentTimeMillis() + 60_000;
        while (!expected.equals(GraphJobsTest.texts(analyze).trim()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertEquals(expected, GraphJobsTest.texts(analyze).trim());
    }

    @Test
    public void job23PointList() throws Exception {
        add(EditItemType.POINT_LIST);
        cell(0, 0, "1");
        press(CalcToken.ENTER.code);
        // a point with only x is no proper list
        assertFalse(confirm());
        assertEquals(string(R.string.msg_use_proper_list), ShadowToast.getTextOfLatestToast());
        cell(0, 1, "2");
        press(CalcToken.ENTER.code);
        cell(1, 0, "2");
        cell(1, 1, "3");
        retype(R.id.expression_linked_value_name, "P");
        assertTrue(confirm());
        assertEquals("P", manager().mPointLists.get(0).getName());
        assertEquals("{{1, 2}, {2, 3}}", manager().variables.get(F.predefinedSymbol("P")).toString());
        back();
        assertEquals(1, graph.functionAdapter.getCount());
        // the point list's row and its points on the chart
        XYSeries points = series("points");
        assertEquals(2, points.getItemCount());
        assertEquals(3.0, points.getY(1), 0);
    }

    /** On a phone two rows show above the keyboard: pairs typed with ENTER scroll the list on and each value stays. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job23PointListTypedWithEnterOnPhone() throws Exception {
        add(EditItemType.POINT_LIST);
        ListView list = typeWithEnter("-3", "4", "0", "1", "5", "6");
        assertEquals(2, list.getFirstVisiblePosition());
        assertTrue(confirm());
        assertEquals("{{-3, 4}, {0, 1}, {5, 6}}", manager().variables.get(F.predefinedSymbol("points")).toString());
        back();
        XYSeries points = series("points");
        assertEquals(3, points.getItemCount());
        assertEquals(1.0, points.getY(1), 0);
    }

    /** A tap on the list's first cell, then each value typed and entered; the list. */
    private ListView typeWithEnter(String... values) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        tap(activity, list.getChildAt(0).findViewById(R.id.input_statistics_frame_layout));
        typeAndEnter(values);
        return list;
    }

    /** Each value typed and entered where the caret is. */
    private void typeAndEnter(String... values) {
        for (String value : values) {
            type(value);
            press(CalcToken.ENTER.code);
            // past the list's scroll to the next row
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    /**
     * A finger drags the list to its top and back to its end: the rows then shown are refilled, in reused views.
     * At the top the keys are typed, where the edited row does not show, so no cell may take them.
     */
    private void dragToTopAndBack(ListView list, String keysAtTop) {
        Rect shown = new Rect();
        list.getGlobalVisibleRect(shown);
        View window = activity.getWindow().getDecorView();
        // half the window's height: past the list's rows, as a finger drawn on over the keyboard
        for (int dy : new int[] {window.getHeight() / 2, -window.getHeight() / 2}) {
            float y = dy > 0 ? shown.top + 10 : shown.bottom - 10;
            GraphJobsTest.fingers(window, MotionEvent.ACTION_DOWN, shown.centerX(), y);
            for (int step = 1; step <= 8; step++) {
                GraphJobsTest.fingers(window, MotionEvent.ACTION_MOVE, shown.centerX(), y + dy * step / 8f);
                idle();
            }
            GraphJobsTest.fingers(window, MotionEvent.ACTION_UP, shown.centerX(), y + dy);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            assertEquals(dy > 0, list.getFirstVisiblePosition() == 0);
            if (dy > 0) {
                type(keysAtTop);
            }
        }
    }

    /** On a phone a y typed but not entered is kept when the list is dragged away and back, and keys then go on in it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job23PointListKeepsTypedValueThroughScrollOnPhone() throws Exception {
        add(EditItemType.POINT_LIST);
        ListView list = typeWithEnter("-3", "4", "0", "1", "5", "6", "7");
        type("8");
        dragToTopAndBack(list, "");
        type("9");
        assertTrue(confirm());
        assertEquals("{{-3, 4}, {0, 1}, {5, 6}, {7, 89}}", manager().variables.get(F.predefinedSymbol("points")).toString());
    }

    /** On a 600 dp screen the edited view comes back for its own row after a drag: a y typed but not entered goes on with the keys. */
    @Test
    @Config(qualifiers = "w600dp-h1024dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job23PointListKeepsTypedValueThroughScrollOn600dp() throws Exception {
        add(EditItemType.POINT_LIST);
        ListView list = typeWithEnter("0", "0", "1", "1", "2", "2", "3", "3", "4", "4", "5", "5", "6", "6", "7", "7", "8", "8", "9", "9", "10", "10", "11");
        type("8");
        dragToTopAndBack(list, "");
        type("9");
        press(CalcToken.ENTER.code);
        assertTrue(confirm());
        assertEquals("{{0, 0}, {1, 1}, {2, 2}, {3, 3}, {4, 4}, {5, 5}, {6, 6}, {7, 7}, {8, 8}, {9, 9}, {10, 10}, {11, 89}}", manager().variables.get(F.predefinedSymbol("points")).toString());
    }

    /** The cell (row, column) of the list editor's table as it shows. */
    private static View shownCell(ListView list, int row, int column) {
        return ((ViewGroup) list.getChildAt(row - list.getFirstVisiblePosition())).getChildAt(column + 1).findViewById(R.id.input_statistics_frame_layout);
    }

    /** The pairs 1 10, 2 20, ... up to n as typed in order. */
    private static String[] pairs(int n) {
        String[] values = new String[2 * n];
        for (int i = 1; i <= n; i++) {
            values[2 * i - 2] = i + "";
            values[2 * i - 1] = i * 10 + "";
        }
        return values;
    }

    /** A point list of the pairs up to n typed with ENTER, dragged to its top, and (1,1) tapped; the list. */
    private ListView pointsWithOneOneTapped(int n) {
        add(EditItemType.POINT_LIST);
        ListView list = typeWithEnter(pairs(n));
        StatisticsJobsTest.drag(list, 10, 0, 2 * n * list.getChildAt(0).getHeight());
        tap(activity, shownCell(list, 1, 1));
        return list;
    }

    /** A point list picked after a value list; HIDE, then a tap on another cell: only the shown list takes the keys, only the tapped cell changes. */
    @Test
    public void job23PointListAfterValueListTapAfterHideChangesTheTappedCell() throws Exception {
        add(EditItemType.VALUE_LIST);
        ((Spinner) activity.findViewById(R.id.edit_mode_spinner)).setSelection(EditItemType.POINT_LIST.ordinal());
        idle();
        ListView list = typeWithEnter(pairs(9));
        tap(activity, shownCell(list, 1, 1));
        press(CalcToken.HIDE.code);
        tap(activity, shownCell(list, 8, 1));
        type("7");
        press(CalcToken.ENTER.code);
        assertTrue(confirm());
        assertEquals("{{1, 10}, {2, 20}, {3, 30}, {4, 40}, {5, 50}, {6, 60}, {7, 70}, {8, 80}, {9, 7}}", manager().variables.get(F.predefinedSymbol("points")).toString());
    }

    /** On a phone, after HIDE a tap on a low y, which the keyboard coming up hides and the list shows anew: the keys replace its value. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job23PointListTapOnALowRowAfterHide() throws Exception {
        ListView list = pointsWithOneOneTapped(12);
        press(CalcToken.HIDE.code);
        tap(activity, shownCell(list, 5, 1));
        type("7");
        press(CalcToken.ENTER.code);
        assertTrue(confirm());
        assertEquals("{{1, 10}, {2, 20}, {3, 30}, {4, 40}, {5, 50}, {6, 7}, {7, 70}, {8, 80}, {9, 90}, {10, 100}, {11, 110}, {12, 120}}", manager().variables.get(F.predefinedSymbol("points")).toString());
    }

    /** On a phone, keys while the edited row is dragged out of sight (its view unused, then refilled) move nowhere; dragged back, it takes them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job23PointListKeysWaitForTheEditedRowDraggedAway() throws Exception {
        ListView list = pointsWithOneOneTapped(15);
        int row = list.getChildAt(0).getHeight();
        press(CalcToken.CURSOR_LEFT.code);
        // two drags leave the edited row's view unused among the list's spare views, two more refill it for row 4
        for (int drag = 1; drag <= 4; drag++) {
            StatisticsJobsTest.drag(list, 10, 0, -1.25f * row);
            if (drag % 2 == 0) {
                press(CalcToken.CURSOR_LEFT.code);
            }
        }
        StatisticsJobsTest.drag(list, 10, 0, 30 * row);
        type("7");
        press(CalcToken.ENTER.code);
        assertTrue(confirm());
        assertEquals("{{1, 10}, {2, 720}, {3, 30}, {4, 40}, {5, 50}, {6, 60}, {7, 70}, {8, 80}, {9, 90}, {10, 100}, {11, 110}, {12, 120}, {13, 130}, {14, 140}, {15, 150}}", manager().variables.get(F.predefinedSymbol("points")).toString());
    }

    /** On a phone, HIDE and then a tap with row 0 out of sight: the tapped cell takes the keys. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job23PointListTapAfterHideWithRowZeroOutOfSight() throws Exception {
        ListView list = pointsWithOneOneTapped(15);
        // row 1 the first row shown
        StatisticsJobsTest.drag(list, 10, 0, -1.25f * list.getChildAt(0).getHeight());
        press(CalcToken.HIDE.code);
        tap(activity, shownCell(list, 8, 1));
        type("7");
        press(CalcToken.ENTER.code);
        assertTrue(confirm());
        assertEquals("{{1, 10}, {2, 20}, {3, 30}, {4, 40}, {5, 50}, {6, 60}, {7, 70}, {8, 80}, {9, 7}, {10, 100}, {11, 110}, {12, 120}, {13, 130}, {14, 140}, {15, 150}}", manager().variables.get(F.predefinedSymbol("points")).toString());
    }

    /** At 600 dp, a checked row removed with the list dragged on: a tapped cell and the one ENTER moves to take the keys. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job23PointListRemovesACheckedRowAndTypesOn() throws Exception {
        add(EditItemType.POINT_LIST);
        ListView list = typeWithEnter(pairs(15));
        int row = list.getChildAt(0).getHeight();
        StatisticsJobsTest.drag(list, 10, 0, 30 * row);
        // row 5 the first row shown
        StatisticsJobsTest.drag(list, 10, 0, -5.2f * row);
        removeCheckedRow(list, 6);
        tap(activity, shownCell(list, 8, 1));
        type("7");
        press(CalcToken.ENTER.code);
        // ENTER puts the caret at the start of the next cell
        type("5");
        press(CalcToken.ENTER.code);
        assertTrue(confirm());
        assertEquals("{{1, 10}, {2, 20}, {3, 30}, {4, 40}, {5, 50}, {6, 60}, {8, 80}, {9, 90}, {10, 7}, {511, 110}, {12, 120}, {13, 130}, {14, 140}, {15, 150}}", manager().variables.get(F.predefinedSymbol("points")).toString());
    }

    /** The row's check box, the button under the list and OK in its dialog. */
    private void removeCheckedRow(ListView list, int row) {
        tap(activity, list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.row_checker));
        tap(activity, activity.findViewById(R.id.av_button));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A value typed but not entered is kept when a checked row is removed, then row 0, column 0 takes the keys, and rows that ENTER adds take them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job23PointListRemovalKeepsTheTypedValueAndRowZeroTakesTheKeys() throws Exception {
        add(EditItemType.POINT_LIST);
        ListView list = typeWithEnter("1", "2", "3", "4", "5", "6");
        tap(activity, shownCell(list, 1, 0));
        type("8");
        removeCheckedRow(list, 2);
        // the caret at the start of (0,0), as ENTER leaves it in the next cell
        type("9");
        press(CalcToken.ENTER.code);
        // rows added by ENTER take the keys where they show
        tap(activity, shownCell(list, 2, 0));
        typeAndEnter("7", "8", "9", "10");
        assertTrue(confirm());
        assertEquals("{{91, 2}, {8, 4}, {7, 8}, {9, 10}}", manager().variables.get(F.predefinedSymbol("points")).toString());
    }

    /** A saved point list reopened with a long press on its row keeps its name, and OK changes it in place. */
    @Test
    public void job23PointListReopenedIsChangedInPlace() throws Exception {
        add(EditItemType.POINT_LIST);
        typeWithEnter("3", "4", "5", "6", "7", "8");
        retype(R.id.expression_linked_value_name, "V");
        assertTrue(confirm());
        back();
        shownRow(0).findViewById(R.id.pointlistLabel).performLongClick();
        open();
        assertEquals("V", text(R.id.expression_linked_value_name));
        ListView list = (ListView) activity.findViewById(R.id.list);
        tap(activity, shownCell(list, 0, 1));
        type("9");
        assertTrue(confirm());
        back();
        assertEquals(1, manager().mPointLists.size());
        assertEquals("{{3.0, 9}, {5.0, 6.0}, {7.0, 8.0}}", manager().variables.get(F.predefinedSymbol("V")).toString());
        assertEquals(9.0, series("points").getY(0), 0);
    }

    @Test
    public void job24Parameter() throws Exception {
        add(EditItemType.PARAMETER);
        retype(R.id.expression_parameter_from, "-2");
        retype(R.id.expression_parameter_to, "x");
        click(R.id.expression_parameter_name);
        type("a");
        // a bound that is no number keeps the editor open
        assertFalse(confirm());
        retype(R.id.expression_parameter_to, "2");
        assertTrue(confirm());
        ParameterDefinition a = manager().getParameterDefinition(F.predefinedSymbol("a"));
        assertEquals(-2.0, a.getMin(), 0);
        assertEquals(2.0, a.getMax(), 0);
        assertEquals(1.0, a.getStepWidth(), 0);
        // a function using a gets the parameter's row below its own
        CalculatorRows.enter("f(x)=a*x");
        back();
        assertEquals(2, graph.functionAdapter.getCount());
        // the closed row shows its title; a tap opens the bar, whose label opens the editor
        assertEquals("a = 1", ((TextView) shownRow(1).findViewById(R.id.parameter_title)).getText().toString());
        shownRow(1).performClick();
        ParameterView bar = (ParameterView) graph.getView().findViewById(R.id.parameterView);
        bar.minText.performClick();
        open();
        retype(R.id.expression_parameter_from, "4");
        retype(R.id.expression_parameter_to, "-2");
        retype(R.id.expression_parameter_step_width, "0.5");
        assertTrue(confirm());
        back();
        assertEquals("min: -2 max: 4 step: 0.5", bar.minText.getText() + " " + bar.maxText.getText() + " " + bar.stepText.getText());
        // after the next step the bar and the stored definition agree
        bar.findViewById(R.id.imgParameterPlus).performClick();
        waitForChart();
        assertEquals("value: 0", ((TextView) bar.findViewById(R.id.txtParameterValue)).getText().toString());
        assertEquals("{Min:-2.0, Max:4.0, StepWidth:0.5, Value:0.0}", manager().getParameterDefinition(F.predefinedSymbol("a")).toString());
    }

    /** On a phone with the keyboard up the page scrolls: each of k's range fields takes a tap and the keys. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job24ParameterRangeOnPhone() throws Exception {
        CalculatorRows.enter("f(x)=x+k");
        back();
        tap(shownRow(1));
        tap(((ParameterView) graph.getView().findViewById(R.id.parameterView)).minText);
        open();
        assertTrue(activity.findViewById(R.id.keyboard_view).isShown());
        tapAndType(R.id.expression_parameter_from, "4");
        tapAndType(R.id.expression_parameter_to, "-2");
        // the Step field lies below the keyboard's edge until the page is drawn up
        View page = (View) activity.findViewById(R.id.content_layout).getParent();
        Rect shown = new Rect();
        page.getGlobalVisibleRect(shown);
        View window = activity.getWindow().getDecorView();
        GraphJobsTest.fingers(window, MotionEvent.ACTION_DOWN, shown.centerX(), shown.bottom - 10);
        GraphJobsTest.fingers(window, MotionEvent.ACTION_MOVE, shown.centerX(), shown.centerY());
        GraphJobsTest.fingers(window, MotionEvent.ACTION_MOVE, shown.centerX(), shown.top + 10);
        GraphJobsTest.fingers(window, MotionEvent.ACTION_UP, shown.centerX(), shown.top + 10);
        idle();
        tapAndType(R.id.expression_parameter_step_width, "0.5");
        assertTrue(activity.findViewById(R.id.keyboard_view).isShown());
        assertEquals("4 -2 0.5", text(R.id.expression_parameter_from) + " " + text(R.id.expression_parameter_to) + " " + text(R.id.expression_parameter_step_width));
        assertTrue(confirm());
        assertEquals("{Min:-2.0, Max:4.0, StepWidth:0.5, Value:1.0}", manager().getParameterDefinition(F.predefinedSymbol("k")).toString());
    }

    /** A finger's tap on the field, which keeps the focus, then its text cleared and typed with the keys. */
    private void tapAndType(int id, String text) {
        tap(activity, activity.findViewById(id));
        assertTrue(activity.findViewById(id).hasFocus());
        press(CalcToken.DEL_ALL.code);
        type(text);
    }

    @Test
    public void job25ValueList() throws Exception {
        add(EditItemType.VALUE_LIST);
        cell(0, 0, "1");
        press(CalcToken.ENTER.code);
        cell(1, 0, "2");
        press(CalcToken.ENTER.code);
        cell(2, 0, "3");
        retype(R.id.expression_linked_value_name, "L1");
        assertTrue(confirm());
        assertEquals("L1", manager().valueLists.get(0).getName());
        assertEquals("2", CalculatorRows.enter("Mean(L1)"));
        back();
        assertEquals(1, graph.functionAdapter.getCount());
        // the closed row shows its title; a tap opens the list, and a function defined then is analysed
        assertEquals(View.VISIBLE, shownRow(0).findViewById(R.id.value_title).getVisibility());
        shownRow(0).performClick();
        idle();
        assertEquals(View.VISIBLE, shownRow(0).findViewById(R.id.value_details_layout).getVisibility());
        add(EditItemType.FUNCTION);
        type("x^-4");
        assertTrue(confirm());
        back();
        shownRow(0).findViewById(R.id.details_layout).performClick();
        main.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_first).performClick();
        AnalyzeView analyze = (AnalyzeView) graph.getView().findViewById(R.id.analyzeView);
        long end = System.currentTimeMillis() + 30_000;
        while (analyze.progressBar.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertEquals(View.GONE, analyze.progressBar.getVisibility());
    }

    /** On a phone a value typed in the last row and not entered is kept through a drag (its commit adds a row while the list lays out), and so is a minus's selected placeholder. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job25ValueListKeepsTypedLastValueThroughScrollOnPhone() throws Exception {
        add(EditItemType.VALUE_LIST);
        ListView list = typeWithEnter("1", "2", "3");
        // the edited (empty) cell's view is refilled for a row at the top, which must not take the 5
        dragToTopAndBack(list, "5");
        type("4");
        dragToTopAndBack(list, "");
        press(CalcToken.ENTER.code);
        // the minus selects the placeholder after it, which the 3 typed after a drag replaces
        type("-");
        dragToTopAndBack(list, "");
        type("3");
        assertTrue(confirm());
        assertEquals("{1, 2, 3, 4, -3}", manager().variables.get(F.predefinedSymbol("values")).toString());
    }

    /** On a 600 dp screen the last row's commit adds a row during a drag; a minus selects its placeholder: the keys go on where they left off. */
    @Test
    @Config(qualifiers = "w600dp-h1024dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job25ValueListKeepsTypedValuesThroughScrollOn600dp() throws Exception {
        add(EditItemType.VALUE_LIST);
        ListView list = typeWithEnter("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        type("4");
        dragToTopAndBack(list, "");
        type("2");
        press(CalcToken.ENTER.code);
        type("-");
        dragToTopAndBack(list, "");
        type("3");
        assertTrue(confirm());
        assertEquals("{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 42, -3}", manager().variables.get(F.predefinedSymbol("values")).toString());
    }

    @Test
    public void job26DerivativeAndSingleValue() throws Exception {
        CalculatorRows.enter("f(x)=x^3");
        waitForChart();
        add(EditItemType.DERIVATIVE);
        assertEquals("f(x)", ((Spinner) activity.findViewById(R.id.derivative_expression_current_function)).getSelectedItem());
        assertEquals("f'(x)", ((Spinner) activity.findViewById(R.id.expression_function_name)).getSelectedItem());
        assertTrue(confirm());
        assertEquals("3*x^2", manager().getFunctions().get(1).getBody().toString());
        assertEquals("12", CalculatorRows.enter("f'(2)"));
        back();
        assertEquals(2, graph.functionAdapter.getCount());
        XYSeries curve = series("f'");
        for (int i = 0; i < curve.getItemCount(); i++) {
            assertEquals(3 * curve.getX(i) * curve.getX(i), curve.getY(i), 1e-6);
        }

        // the table's menu: its third entry edits a single x0
        graph.functionAdapter.getView(0, null, (ListView) graph.getView().findViewById(R.id.functionList)).findViewById(R.id.details_layout).performClick();
        main.getActionBar().getCustomView().findViewById(R.id.action_bar_tab_button_second).performClick();
        waitForChart();
        graph.getView().findViewById(R.id.imgResultTableOpen).performClick();
        ListView menu = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvwFunctionPopup);
        menu.performItemClick(null, 2, 0);
        open();
        assertEquals("Derivatives at x =", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
        // x0 must be a number
        type("x");
        assertFalse(confirm());
        press(CalcToken.DEL_ALL.code);
        type("2");
        assertTrue(confirm());
    }
}
