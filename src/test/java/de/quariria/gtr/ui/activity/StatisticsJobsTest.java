package de.quariria.gtr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.PointList;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.view.RowLayout;
import de.quariria.gtr.view.template.ExpressionView;
import de.quariria.gtr.view.template.InputList;
import de.quariria.gtr.view.template.analysis.AnalysisDescriptiveView;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActionBarView;
import unnamed.AppMath;
import unnamed.CalcToken;
import unnamed.EditActivityTest;

/**
 * Jobs 27, 28, 30-32: the statistics section's data sheet, generated values and analyses, used as
 * a user does from the running MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1600dp")
public class StatisticsJobsTest {

    private StatisticsSection stats;

    @Before
    public void setUp() {
        stats = StatisticsSection.open();
    }

    /** Job 27: "metric" on the empty header, typing 1..5 gives a column and a new empty set after it. */
    @Test
    public void entersAMetricColumn() {
        StatisticDataSet set = stats.column(true, "1", "2", "3", "4", "5");

        assertEquals(StatisticDataSet.Type.METRIC, set.getType());
        assertEquals(StatisticDataSet.Generator.MANUALLY, set.getGenerator());
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), set.getFilteredValues());
        assertEquals(2, stats.dataSets.size());
        assertTrue(stats.dataSets.get(1).isEmpty());
        assertEquals(2, ((android.view.ViewGroup) stats.sheet.findViewById(R.id.layoutSpreadsheetRows)).getChildCount());
    }

    /** Job 27: rename (keyboard on the title), remove, and a categorical column's completion. */
    @Test
    public void renamesRemovesAndCompletesCategories() {
        StatisticDataSet set = stats.column(false, "a", "b", "a");
        stats.headerMenu(0, R.id.menu_rename);
        stats.press(CalcToken.DEL.code);
        stats.press(31); // c
        stats.press(CalcToken.ENTER.code);
        assertTrue(set.getTitle().endsWith("c"));

        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        View cell = ((android.view.ViewGroup) table.getChildAt(3)).getChildAt(0);
        cell.findViewById(R.id.table_normal_cell_border).performClick();
        ListAdapter completion = ((android.widget.AutoCompleteTextView) cell.findViewById(R.id.edittext)).getAdapter();
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(completion.getItem(0), completion.getItem(1)));

        stats.headerMenu(0, R.id.menu_remove);
        stats.await();
        assertEquals(1, stats.dataSets.size());
        assertTrue(stats.dataSets.get(0).isEmpty());
    }

    private RandomValuesActivity generate(int menuItem) {
        stats.headerMenu(stats.dataSets.size() - 1, menuItem);
        Intent started = shadowOf(stats.activity).getNextStartedActivityForResult().intent;
        assertEquals(RandomValuesActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RandomValuesActivity.class, started).setup().get();
    }

    /** The generator opened to change the last set, switched to mode B (typed events). */
    private RandomValuesActivity generateInModeB() {
        RandomValuesActivity random = generate(R.id.menu_statistic_change);
        ((ActionBarView) random.getActionBar().getCustomView()).modeSpinner.setSelection(1);
        StatisticsSection.idle();
        return random;
    }

    private static void typeInto(RandomValuesActivity random, int field, String text) {
        EditText view = (EditText) random.findViewById(field);
        view.performClick();
        view.requestFocus();
        view.setText(text);
        view.setSelection(text.length());
    }

    /** Job 28: mode C, count 5, start 2, step 3 fills 2, 5, 8, 11, 14 in the chosen set. */
    @Test
    public void generatesASequenceIntoTheDataSet() {
        StatisticDataSet set = sequence();
        assertEquals(StatisticDataSet.Generator.AUTOMATIC, set.getGenerator());
        assertEquals(Arrays.asList("2", "5", "8", "11", "14"), set.getFilteredValues());
        assertTrue(stats.dataSets.get(stats.dataSets.size() - 1).isEmpty());
    }

    /** "Regenerate" draws again from the stored properties, through their JSON form. */
    @Test
    public void regeneratesFromStoredProperties() {
        StatisticDataSet set = sequence();
        set.getValues(false).set(0, "99");
        stats.headerMenu(0, R.id.menu_regenerate);
        assertEquals(Arrays.asList("2", "5", "8", "11", "14"), set.getFilteredValues());
        assertEquals(StatisticDataSet.Generator.AUTOMATIC, set.getGenerator());
    }

    private StatisticDataSet sequence() {
        RandomValuesActivity random = generate(R.id.menu_metric_change);
        ((ActionBarView) random.getActionBar().getCustomView()).modeSpinner.setSelection(2);
        StatisticsSection.idle();
        assertTrue(random.findViewById(R.id._number).isShown());
        assertTrue(random.findViewById(R.id._start).isShown());
        typeInto(random, R.id._number, "5");
        typeInto(random, R.id._start, "2");
        typeInto(random, R.id._step, "3");
        random.onKeyPressed(CalcToken.ENTER);
        return receive(random);
    }

    /** The generator screen has closed; its result reaches the statistics section. The set filled. */
    private StatisticDataSet receive(RandomValuesActivity random) {
        assertTrue(random.isFinishing());
        shadowOf(stats.activity).receiveResult(new Intent(stats.activity, RandomValuesActivity.class),
                shadowOf(random).getResultCode(), shadowOf(random).getResultIntent());
        StatisticsSection.await();
        return stats.dataSets.get(0);
    }

    /** Job 28: drawing 3 of the events a, b without putting back is refused; the screen stays. */
    @Test
    public void tooFewEventsWithoutPuttingBack() {
        RandomValuesActivity random = generateInModeB();
        InputList events = (InputList) random.findViewById(R.id._inputs);
        events.mValues.addAll(Arrays.asList("a", "b"));
        events.adapter.notifyDataSetChanged();
        ((android.widget.RadioButton) random.findViewById(R.id._no_put_back)).performClick();
        typeInto(random, R.id._number, "3");
        random.findViewById(R.id.btn_submit).performClick();

        assertEquals(random.getString(R.string.error_to_less_values), ShadowToast.getTextOfLatestToast());
        assertFalse(random.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(random).getResultCode());
    }

    /** Job 28: mode B, three rows added and a, b, c typed into them with the keyboard; 3 drawn without putting back. */
    @Test
    public void drawsTypedEventsWithoutPuttingBack() {
        RandomValuesActivity random = generateInModeB();
        ListView rows = (ListView) random.findViewById(R.id.input_list_view);
        for (int row = 0; row < 3; row++) {
            layout(random);
            rows.getChildAt(rows.getChildCount() - 1).performClick(); // the add button under the rows
        }
        layout(random);
        assertEquals(4, rows.getChildCount());
        for (int row = 0; row < 3; row++) {
            // a tap on the row's field: focus, the cursor after its number; DEL, then the letter
            EditText field = (EditText) rows.getChildAt(row).findViewById(R.id.text);
            field.requestFocus();
            field.setSelection(field.length());
            key(random, CalcToken.DEL.code);
            key(random, 29 + row);
            assertEquals(String.valueOf((char) ('a' + row)), field.getText().toString());
        }
        ((android.widget.RadioButton) random.findViewById(R.id._no_put_back)).performClick();
        typeInto(random, R.id._number, "3");
        random.findViewById(R.id.btn_submit).performClick();

        List<String> drawn = new ArrayList<>(receive(random).getFilteredValues());
        java.util.Collections.sort(drawn);
        assertEquals(Arrays.asList("a", "b", "c"), drawn);
    }

    /** Mode B with three events on a 360x640 dp phone: the keyboard's bottom row (0 . = ENTER) lies within the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void generatorKeyboardWholeOnAPhone() {
        RandomValuesActivity random = generateInModeB();
        ListView rows = (ListView) random.findViewById(R.id.input_list_view);
        for (int row = 0; row < 3; row++) {
            EditActivityTest.tap(random, rows.getChildAt(rows.getChildCount() - 1)); // the add button
        }
        assertEquals(4, rows.getChildCount());
        CustomKeyboardView keyboard = (CustomKeyboardView) random.findViewById(R.id.keyboard_view);
        int[] at = new int[2];
        keyboard.getLocationInWindow(at);
        int screen = random.getWindow().getDecorView().getHeight();
        assertEquals(1920, screen);
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            assertTrue(key.label + " shown", at[1] + key.y + key.height <= screen);
        }
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
    }

    /** A key of the generator screen's keyboard, as KeyboardView reports a tap. */
    private static void key(RandomValuesActivity random, int code) {
        CustomKeyboardView keyboard = (CustomKeyboardView) random.findViewById(R.id.keyboard_view);
        keyboard.popupKeyboard.onPress(code);
        keyboard.popupKeyboard.onKey(code, new int[] {code});
        keyboard.popupKeyboard.onRelease(code);
    }

    private static String cell(RowLayout table, int column, int row) {
        return ((TextView) ((android.widget.LinearLayout) table.getChildAt(column)).getChildAt(row)).getText().toString();
    }

    /** The entry of the spinner's drop-down list at the position, as the user reads it. */
    private static String shown(Spinner spinner, int position) {
        return ((TextView) spinner.getAdapter().getDropDownView(position, null, spinner)).getText().toString();
    }

    private void analysisType(int position) {
        ((Spinner) stats.analysis.findViewById(R.id.fragment_layout_analysis_spinner)).setSelection(position);
        StatisticsSection.idle();
    }

    /** Job 30: metric 1..5 gives n 5, min 1, max 5, Q1 2, Q3 4, median 3, mean 3, sd 1.5811. */
    @Test
    public void describesAMetricSet() {
        StatisticDataSet set = stats.column(true, "1", "2", "3", "4", "5");
        assertEquals(Arrays.asList("5", "1", "5", "2", "4", "3", "3", String.format("%.2f", 1.5811)), described(set));
    }

    /** Job 30: a categorical set of one category: the table's header row reads n and h, no "error". */
    @Test
    public void describesASetOfOneCategory() {
        RowLayout table = descriptiveTable(R.id.analysis_descriptive_category, stats.column(false, "a", "a"));
        assertEquals(Arrays.asList(stats.activity.getString(R.string.n), stats.activity.getString(R.string.h)),
                Arrays.asList(cell(table, 1, 0), cell(table, 2, 0)));
    }

    /** The descriptive analysis of the first metric set: n, min, max, Q1, Q3, median, mean, sd as shown. */
    private List<String> described(StatisticDataSet set) {
        RowLayout table = descriptiveTable(R.id.analysis_descriptive_metric, set);
        List<String> shown = new ArrayList<>();
        for (int row = 1; row < 9; row++) shown.add(cell(table, 1, row));
        return shown;
    }

    /** The descriptive analysis of the set, chosen first in the spinner of the id, once shown: its table. */
    private RowLayout descriptiveTable(int spinner, StatisticDataSet set) {
        analysisType(0);
        Spinner sets = (Spinner) stats.analysis.findViewById(spinner);
        assertEquals(set.getTitle(), shown(sets, 1));
        sets.setSelection(1);
        AnalysisDescriptiveView view = (AnalysisDescriptiveView) stats.analysis.findViewById(R.id.fragment_layout_analysis_descriptiv);
        for (int i = 0; i < 10 && AnalysisDescriptiveView.resultViewOf(view).getVisibility() != View.VISIBLE; i++) {
            StatisticsSection.await();
        }
        return (RowLayout) view.findViewById(R.id.analysis_descriptive_row);
    }

    /**
     * Job 27: a third set made on the next empty header gets its cells, which take typed values; with the
     * first set removed, each column shows its own set's values.
     */
    @Test
    public void sheetRowsFollowAddedAndRemovedSets() {
        stats.column(true, "1", "2", "3");
        stats.column(true, "4", "5", "6");
        stats.headerMenu(2, R.id.menu_change_metric);
        StatisticsSection.await();
        assertEquals(Arrays.asList("1|4||", "2|5||", "3|6||", "|||"), rows());
        tapAndType(2, 0, "7");
        tapAndType(2, 1, "8");
        assertEquals(Arrays.asList("7", "8"), stats.dataSets.get(2).getFilteredValues());

        stats.headerMenu(0, R.id.menu_remove);
        StatisticsSection.await();
        assertEquals(Arrays.asList("4|7|", "5|8|", "6||", "||"), rows());
    }

    /**
     * Job 27 on a phone: three rows show above the keyboard, and values typed with ENTER after each land in
     * seven cells. A filled cell's tap selects its text, also when the keyboard comes up with it and the list
     * shrinks; after the sheet has been scrolled back, the focus stays in the cells when ENTER moves on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typesAColumnOnAPhone() {
        stats.headerMenu(0, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "3");
        typeEach("8", "1", "9", "4", "6", "12");
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        int whole = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i).getTop() >= 0 && table.getChildAt(i).getBottom() <= table.getHeight()) whole++;
        }
        assertTrue("three whole rows above the keyboard", stats.activity.findViewById(R.id.keyboard_view).isShown() && whole >= 3);
        StatisticDataSet set = stats.dataSets.get(0);
        assertEquals(Arrays.asList("3", "8", "1", "9", "4", "6", "12"), set.getFilteredValues());
        List<String> described = described(set);
        assertEquals(Arrays.asList("7", String.format("%.2f", 43 / 7d)), Arrays.asList(described.get(0), described.get(6)));

        stats.press(CalcToken.HIDE.code);
        StatisticsSection.await();
        tapAndType(0, 2, "7", CalcToken.DEL.code); // the 1 selected, DEL empties it
        drag(table, 4 * table.getChildAt(0).getHeight());
        assertEquals(0, table.getFirstVisiblePosition());
        tapAndType(0, 1, "2", CalcToken.DEL.code); // ENTER moves on to the next row
        stats.keys("5"); // ENTER leaves the cursor at the start of the next cell
        assertEquals(Arrays.asList("3", "2", "57", "9", "4", "6", "12"), set.getFilteredValues());
    }

    /**
     * Job 27 on a phone, where four columns do not fit: each set made on the empty header and typed into
     * after a swipe has brought it in, up to five sets and the empty sixth; each header lies over its column.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reachesEveryColumnOnAPhone() {
        ViewGroup headers = (ViewGroup) stats.sheet.findViewById(R.id.layoutSpreadsheetRows);
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        for (int set = 0; set < 5; set++) {
            View header = headers.getChildAt(set).findViewById(R.id.statistic_frame);
            reach(header);
            EditActivityTest.tap(stats.activity, header);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_change_metric));
            StatisticsSection.await();
            reach(((ViewGroup) table.getChildAt(0)).getChildAt(set));
            tapAndType(set, 0, (set + 1) + "5");
        }
        reach(headers.getChildAt(5));
        for (int set = 0; set < 6; set++) {
            assertEquals(set < 5 ? Arrays.asList((set + 1) + "5") : Arrays.asList(), stats.dataSets.get(set).getFilteredValues());
            int[] header = new int[2], cell = new int[2];
            headers.getChildAt(set).getLocationInWindow(header);
            ((ViewGroup) table.getChildAt(0)).getChildAt(set).getLocationInWindow(cell);
            assertEquals("header " + set + " over its column", cell[0], header[0]);
        }
    }

    /** Swipes the sheet's first row sideways, towards the view, until the view shows whole. */
    private void reach(View view) {
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        Rect shown = new Rect();
        int[] at = new int[2];
        for (int swipe = 0; !view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth(); swipe++) {
            assertTrue("reached in a few swipes", swipe < 6);
            view.getLocationInWindow(at);
            table.getChildAt(0).getGlobalVisibleRect(shown);
            swipe(shown.exactCenterX(), shown.exactCenterY(), at[0] < 0 ? 450 : -450);
        }
    }

    /** A finger put down at x, y, drawn sideways by the distance and held still before it lifts (no fling). */
    private void swipe(float x, float y, float distance) {
        View window = stats.activity.getWindow().getDecorView();
        for (int step = 0; step <= 12; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float to = x - distance / 2 + distance * Math.min(step, 10) / 10;
            window.dispatchTouchEvent(MotionEvent.obtain(0, step > 10 ? 400 + step : 20 * step, action, to, y, 0));
        }
        StatisticsSection.await();
    }

    /** The sheet's rows as they show, each row's cells joined by |. */
    private List<String> rows() {
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c).findViewById(R.id.edittext)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    /** A finger on the cell as it shows, a pause, the keys of the codes, then of the value, and ENTER. */
    private void tapAndType(int column, int row, String value, int... codes) {
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        EditActivityTest.tap(stats.activity, ((ViewGroup) table.getChildAt(row - table.getFirstVisiblePosition())).getChildAt(column));
        StatisticsSection.await();
        for (int code : codes) stats.press(code);
        typeEach(value);
    }

    /** A finger put down near the view's top left corner and drawn down by the distance. */
    private static void drag(View view, float distance) {
        drag(view, 10, 0, distance);
    }

    /**
     * A finger put down x px right of the view's left edge and 10 px below its top, and drawn by dx, dy in
     * steps, the window drawn after each as the screen's next frame.
     */
    public static void drag(View view, float x, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + x + dx * step / 10, at[1] + 10 + dy * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(frame);
        }
        StatisticsSection.await();
    }

    /** Job 31: x 1,2,3 and y 2,4,6, linear, gives the formula y = 2·x and R² 1. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void regressesYOnX() {
        StatisticDataSet x = stats.column(true, "1", "2", "3");
        StatisticDataSet y = stats.column(true, "2", "4", "6");
        analysisType(1);
        Spinner axis = (Spinner) stats.analysis.findViewById(R.id.axis_y_spinner);
        assertEquals(Arrays.asList(x.getTitle(), y.getTitle()), Arrays.asList(shown(axis, 1), shown(axis, 2)));
        ((Spinner) stats.analysis.findViewById(R.id.axis_x_spinner)).setSelection(1);
        ((Spinner) stats.analysis.findViewById(R.id.axis_y_spinner)).setSelection(2);
        ((Spinner) stats.analysis.findViewById(R.id.regression_type_spinner)).setSelection(1);
        StatisticsSection.idle();

        assertEquals("y=2·x", drawn(stats.analysis.findViewById(R.id.function_equation)));
        assertEquals(String.format("%.2f", 1.0), ((TextView) stats.analysis.findViewById(R.id.function_rsquared)).getText().toString());
    }

    /** Job 31 on x 1..5: each type's equation is drawn whole, in the app's forms and to 4 digits as a phone's line holds. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void drawsEachFitsEquationWhole() {
        typePairs(new String[][] {{"1", "2.1"}, {"2", "3.9"}, {"3", "6.2"}, {"4", "7.8"}, {"5", "10.5"}});
        analysisType(1);
        ((Spinner) stats.analysis.findViewById(R.id.axis_x_spinner)).setSelection(1);
        ((Spinner) stats.analysis.findViewById(R.id.axis_y_spinner)).setSelection(2);
        String[] equations = {"y=2,07·x-0,11", "y=0,07857·x2+1,599·x+0,44", "y=0,05·x3-0,3714·x2+2,779·x-0,4",
                "y=0,125·x4-1,45·x3+5,825·x2-7,4·x+5", "y=2,05·x0,9911", "y=1,637·e0,3912·x", "y=1,345+4,966·lnx"};
        for (int type = 1; type <= equations.length; type++) {
            ((Spinner) stats.analysis.findViewById(R.id.regression_type_spinner)).setSelection(type);
            StatisticsSection.idle();
            assertEquals(equations[type - 1], drawn(stats.analysis.findViewById(R.id.function_equation)));
        }
    }

    /**
     * Jobs 27, 31 on a phone: pairs typed with ENTER from a tapped (0,0) land in their cells also where
     * ENTER adds a row below the shown ones, and the linear fit is of them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void typesPairsWithEnterOnAPhone() {
        stats.headerMenu(0, R.id.menu_change_metric);
        stats.headerMenu(1, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "1");
        typeEach("2.5", "2", "3.6", "3", "6.1", "4", "9.8", "5", "15.2", "6", "23");
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), stats.dataSets.get(0).getFilteredValues());
        assertEquals(Arrays.asList("2.5", "3.6", "6.1", "9.8", "15.2", "23"), stats.dataSets.get(1).getFilteredValues());
        analysisType(1);
        ((Spinner) stats.analysis.findViewById(R.id.axis_x_spinner)).setSelection(1);
        ((Spinner) stats.analysis.findViewById(R.id.axis_y_spinner)).setSelection(2);
        ((Spinner) stats.analysis.findViewById(R.id.regression_type_spinner)).setSelection(1);
        StatisticsSection.idle();
        assertEquals("y=4,029·x-4,067", drawn(stats.analysis.findViewById(R.id.function_equation)));
    }

    /** On a phone: the table's x bar opened in Graph, then Stats: 3 ENTER in a cell stores 3, no crash. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void entersInTheSheetAfterGraphsTableInput() {
        EditActivityTest.tap(stats.activity, stats.activity.findViewById(R.id.action_bar_radio_cas_integration));
        StatisticsSection.await();
        EditActivityTest.tap(stats.activity, stats.activity.findViewById(R.id.action_bar_tab_button_second));
        EditActivityTest.tap(stats.activity, stats.activity.findViewById(R.id.insertTableBt));
        EditActivityTest.tap(stats.activity, stats.activity.findViewById(R.id.action_bar_radio_cas_solving));
        StatisticsSection.await();
        stats.headerMenu(0, R.id.menu_change_metric);
        tapAndType(0, 0, "3");
        assertEquals(Arrays.asList("3"), stats.dataSets.get(0).getFilteredValues());
    }

    /** On a phone: pairs typed with ENTER, then Calc: 1+1 ENTER gives 2, the sheet stays as typed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calcKeysStayOutOfTheSheet() {
        pairsThenCalc("");
        assertEquals("2", onePlusOne());
        assertEquals(Arrays.asList("1", "2"), stats.dataSets.get(0).getFilteredValues());
        assertEquals(Arrays.asList("4", "5"), stats.dataSets.get(1).getFilteredValues());
    }

    /**
     * On a phone: a 6 typed without ENTER, then Calc: leaving ends the edit as HIDE does (the 6 is
     * stored), 1+1 ENTER gives 2 and the next key goes to Calc's input, not to a hidden cell.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheSheetEndsItsEdit() {
        pairsThenCalc("6");
        assertEquals(Arrays.asList("1", "2", "6"), stats.dataSets.get(0).getFilteredValues());
        assertEquals("2", onePlusOne());
        stats.keys("9");
        assertEquals("9", ((EditText) stats.activity.findViewById(R.id.expression)).getText().toString());
    }

    /**
     * On a phone: 3 1 4 typed with ENTER from a tapped (0,0), HIDE, a drag on the rows; then
     * ENTER in the empty row below them (no row to move to), HIDE, a drag: no crash, the rows as typed.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dragsTheSheetAfterHide() {
        stats.headerMenu(0, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "3");
        typeEach("1", "4");
        hideAndDrag();
        tapAndType(0, 3, "");
        hideAndDrag();
        assertEquals(Arrays.asList("3|", "1|", "4|", "|"), rows());
    }

    /** The keyboard's HIDE, then a finger drawn up over half of the sheet's rows. */
    private void hideAndDrag() {
        stats.press(CalcToken.HIDE.code);
        StatisticsSection.await();
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        drag(table, -table.getHeight() / 2);
    }

    /** On a phone: pairs 1 4 typed with ENTER, 2 typed at (0,1), HIDE; a tap on (1,1) takes 5 ENTER. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedCellAfterHideTakesTheKeys() {
        stats.headerMenu(0, R.id.menu_change_metric);
        stats.headerMenu(1, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "1");
        typeEach("4");
        stats.keys("2");
        stats.press(CalcToken.HIDE.code);
        StatisticsSection.await();
        tapAndType(1, 1, "5");
        assertEquals(Arrays.asList("1", "2"), stats.dataSets.get(0).getFilteredValues());
        assertEquals(Arrays.asList("4", "5"), stats.dataSets.get(1).getFilteredValues());
    }

    /** On a phone: 1 to 8 typed with ENTER, HIDE; a tap on row 7, low where the keyboard comes up, takes 9 ENTER. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lowCellTappedAfterHideTakesTheKeys() {
        stats.headerMenu(0, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "1");
        typeEach("2", "3", "4", "5", "6", "7", "8");
        stats.press(CalcToken.HIDE.code);
        StatisticsSection.await();
        tapAndType(0, 7, "9");
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "9"), stats.dataSets.get(0).getFilteredValues());
    }

    /**
     * ENTER in the empty row below 1 2 3, and LEFT twice at (0,0), ask for moves the list
     * cannot scroll for; a tap and a drag after each: the value typed lands in the tapped cell.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void movesTheListCannotScrollForAreMadeAtOnce() {
        stats.headerMenu(0, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "1");
        typeEach("2", "3", "");
        tapDragAndType(1, "9");
        tapAndType(0, 0, "", CalcToken.CURSOR_LEFT.code, CalcToken.CURSOR_LEFT.code);
        tapDragAndType(2, "7");
        assertEquals(Arrays.asList("1", "9", "7"), stats.dataSets.get(0).getFilteredValues());
    }

    /** Each value typed, then ENTER, which stores it and moves on. */
    private void typeEach(String... values) {
        for (String value : values) {
            stats.keys(value);
            stats.press(CalcToken.ENTER.code);
            StatisticsSection.await();
        }
    }

    /** A tap on the first column's cell in the row, a short drag on the rows, the value and ENTER. */
    private void tapDragAndType(int row, String value) {
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        EditActivityTest.tap(stats.activity, ((ViewGroup) table.getChildAt(row - table.getFirstVisiblePosition())).getChildAt(0));
        StatisticsSection.await();
        drag(table, table.getChildAt(0).getHeight() / 2);
        typeEach(value);
    }

    /**
     * On a phone: 10 to 50 typed with ENTER, a drag to the top hides the empty edited row 5,
     * whose view shows another row: ENTER moves nowhere; there and with (0,1) tapped and dragged out of sight
     * a 5 typed changes no cell; dragged back, the cell takes 21 over its selected 20.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keysWaitForTheEditedCellDraggedAway() {
        stats.headerMenu(0, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "10");
        typeEach("20", "30", "40", "50");
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        int row = table.getChildAt(0).getHeight();
        drag(table, 6 * row);
        stats.press(CalcToken.ENTER.code);
        StatisticsSection.await();
        stats.keys("5");
        EditActivityTest.tap(stats.activity, ((ViewGroup) table.getChildAt(1)).getChildAt(0));
        StatisticsSection.await();
        drag(table, -3 * row);
        stats.keys("5");
        drag(table, 6 * row);
        typeEach("21");
        assertEquals(Arrays.asList("10", "21", "30", "40", "50"), stats.dataSets.get(0).getFilteredValues());
    }

    /**
     * On a phone: 12 pairs typed with ENTER, HIDE, (1,1) tapped and LEFT once; two drags up leave its
     * view unused among the list's spare views: LEFT, DOWN and ENTER act not (LEFT crashed), and dragged back
     * the cell takes 7 at its start.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keysWaitForTheEditedViewAmongSpareViews() {
        ListView table = pairsWithOneOneTapped(12);
        int row = table.getChildAt(0).getHeight();
        drag(table, -1.5f * row);
        drag(table, -1.5f * row);
        for (int code : new int[] {CalcToken.CURSOR_LEFT.code, CalcToken.CURSOR_DOWN.code, CalcToken.ENTER.code}) {
            stats.press(code);
            StatisticsSection.await();
        }
        drag(table, 12 * row);
        typeEach("7");
        assertEquals(Arrays.asList("10", "720", "30", "40", "50", "60", "70", "80", "90", "100", "110", "120"),
                stats.dataSets.get(1).getFilteredValues());
    }

    /**
     * Pairs 1 10, 2 20, ... up to n typed with ENTER into two metric sets, HIDE, the table dragged to its top,
     * (1,1) tapped and LEFT (the caret at its start); the table.
     */
    private ListView pairsWithOneOneTapped(int n) {
        stats.headerMenu(0, R.id.menu_change_metric);
        stats.headerMenu(1, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "1");
        for (int i = 1; i <= n; i++) {
            typeEach(i * 10 + "");
            if (i < n) {
                typeEach(i + 1 + "");
            }
        }
        stats.press(CalcToken.HIDE.code);
        StatisticsSection.await();
        ListView table = (ListView) stats.sheet.findViewById(R.id.lvwSpreadsheetContent);
        drag(table, n * table.getChildAt(0).getHeight());
        EditActivityTest.tap(stats.activity, ((ViewGroup) table.getChildAt(1)).getChildAt(1));
        StatisticsSection.await();
        stats.press(CalcToken.CURSOR_LEFT.code);
        return table;
    }

    /** Graph's panel opens while the edited row lies far out of sight (the list measures it); dragged back, it takes the keys. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void graphTabOpensWithTheEditedRowFarAway() {
        ListView table = pairsWithOneOneTapped(40);
        int row = table.getChildAt(0).getHeight();
        for (int i = 0; i < 4; i++) {
            drag(table, -1.5f * row);
        }
        EditActivityTest.tap(stats.activity, stats.activity.findViewById(R.id.action_bar_tab_button_second));
        StatisticsSection.await();
        assertTrue(stats.chart.isShown());
        drag(table, 40 * row);
        typeEach("7");
        assertEquals("720", stats.dataSets.get(1).getFilteredValues().get(1));
    }

    /** 1 ENTER 4 ENTER 2 ENTER 5 ENTER from a tapped (0,0), the value typed, a tap on Calc. */
    private void pairsThenCalc(String typed) {
        stats.headerMenu(0, R.id.menu_change_metric);
        stats.headerMenu(1, R.id.menu_change_metric);
        StatisticsSection.await();
        tapAndType(0, 0, "1");
        typeEach("4", "2", "5");
        stats.keys(typed);
        EditActivityTest.tap(stats.activity, stats.activity.findViewById(R.id.action_bar_radio_cas_simple));
    }

    /** 1+1 ENTER in Calc: the result of its first history row once evaluated. */
    private String onePlusOne() {
        for (int code : new int[] {8, CalcToken.PLUS.code, 8, CalcToken.ENTER.code}) {
            stats.press(code);
        }
        for (int i = 0; i < 100 && (stats.activity.history.isEmpty() || stats.activity.history.get(0).inProgress()); i++) {
            StatisticsSection.await();
        }
        assertFalse("a result row", stats.activity.history.isEmpty());
        ListView list = (ListView) stats.activity.findViewById(R.id.historyList);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewResultHistory)).getText().toString();
    }

    /** Two metric sets typed pair by pair: each cell tapped (the keyboard hidden first, so the row shows) and typed. */
    private void typePairs(String[][] pairs) {
        stats.headerMenu(0, R.id.menu_change_metric);
        stats.headerMenu(1, R.id.menu_change_metric);
        StatisticsSection.await();
        // a tap alone stays in its cell
        for (int r = 0; r < pairs.length; r++) {
            for (int c = 0; c < 2; c++) {
                stats.press(CalcToken.HIDE.code);
                StatisticsSection.await();
                tapAndType(c, r, pairs[r][c]);
            }
        }
    }

    /** On a phone: a quartic fit's equation wider than the panel is swiped to show its last term. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void swipesAWideEquationToItsEnd() {
        typePairs(new String[][] {{"1", "2.31"}, {"2", "3.14"}, {"3", "6.72"}, {"4", "7.25"}, {"5", "11.93"}});
        stats.press(CalcToken.HIDE.code);
        StatisticsSection.await();
        analysisType(1);
        ((Spinner) stats.analysis.findViewById(R.id.axis_x_spinner)).setSelection(1);
        ((Spinner) stats.analysis.findViewById(R.id.axis_y_spinner)).setSelection(2);
        ((Spinner) stats.analysis.findViewById(R.id.regression_type_spinner)).setSelection(4);
        StatisticsSection.idle();
        ExpressionView equation = (ExpressionView) stats.analysis.findViewById(R.id.function_equation);
        Rect shown = new Rect();
        for (int i = 0; i < 5 && !(equation.getLocalVisibleRect(shown) && shown.height() == equation.getHeight()); i++) {
            drag(stats.analysis, -stats.analysis.getHeight() / 2); // the panel up to the equation
        }
        int end = equation.computeHorizontalScrollRange() - equation.computeHorizontalScrollExtent();
        assertTrue(end > 0);
        drag(equation, equation.getWidth() - 10, -equation.getWidth() / 2, 0);
        // a step that would pass the end is dropped: the end shows within one step of the drag
        assertTrue(equation.getScrollX() > 0 && end - equation.getScrollX() < equation.getWidth() / 20);
    }

    /** The texts that the view draws, joined. */
    private String drawn(View view) {
        stats.layout();
        final StringBuilder texts = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text);
            }
        });
        return texts.toString();
    }

    private void binomial(String trials, String probability) {
        EditText n = (EditText) stats.analysis.findViewById(R.id.analysis_binomial_trials);
        EditText p = (EditText) stats.analysis.findViewById(R.id.analysis_binomial_probability);
        n.performClick();
        n.setText(trials);
        p.performClick();
        p.setText(probability);
        stats.press(CalcToken.ENTER.code);
        StatisticsSection.idle();
    }

    /** Job 32: n 3, p 0.5 gives the table; an invalid n the argument error; export as point list B. */
    @Test
    public void binomialTableAndExport() {
        analysisType(2);
        binomial("3", "0.5");
        ListView list = (ListView) stats.analysis.findViewById(R.id.analysis_binomial_list);
        ListAdapter table = list.getAdapter();
        assertEquals(4, table.getCount());
        String[][] expected = {{"0", "0.125000", "0.125000"}, {"1", "0.375000", "0.500000"},
                {"2", "0.375000", "0.875000"}, {"3", "0.125000", "1.000000"}};
        for (int k = 0; k < 4; k++) {
            View row = table.getView(k, null, list);
            assertEquals(Arrays.asList(expected[k]), Arrays.asList(
                    ((TextView) row.findViewById(R.id.index_view)).getText().toString(),
                    ((TextView) row.findViewById(R.id.probability_view)).getText().toString(),
                    ((TextView) row.findViewById(R.id.cumulative_view)).getText().toString()));
        }

        stats.analysis.findViewById(R.id.analysis_binomial_first).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StatisticsSection.idle();
        assertEquals("Please enter a name for the point list.", ShadowToast.getTextOfLatestToast());
        stats.analysis.findViewById(R.id.analysis_binomial_first).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("B");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StatisticsSection.await();
        PointList exported = null;
        for (PointList pointList : AppMath.instance.functionManager.mPointLists) {
            if (pointList.getName().equals("B")) exported = pointList;
        }
        double[] p = {0.125, 0.375, 0.375, 0.125};
        assertEquals(4, exported.getYValues().size());
        for (int k = 0; k < 4; k++) {
            assertEquals(k, exported.getXValues().get(k), 0);
            assertEquals(p[k], exported.getYValues().get(k), 1e-12);
        }

        binomial("-1", "0.5");
        TextView error = (TextView) stats.analysis.findViewById(R.id.analysis_binomial_errortext);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(stats.activity.getString(R.string.result_exception_argument_error), error.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }
}
