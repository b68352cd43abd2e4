package de.quariria.gtr.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;

import de.quariria.gtr.R;
import de.quariria.gtr.model.StatisticDataSet;
import de.quariria.gtr.model.statistic.regression.StatisticRegressionType;
import de.quariria.gtr.util.helper.PremiumHelper;
import de.quariria.gtr.util.manager.StatisticChartManager;
import de.quariria.gtr.view.template.AnalysisView;
import de.quariria.gtr.view.template.ChartView;
import de.quariria.gtr.view.template.CustomActionBar;
import de.quariria.gtr.view.template.ExpressionView;
import de.quariria.gtr.view.template.StatisticDataSheetView;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.AppMath;
import unnamed.CalcToken;
import unnamed.HeaderSpinnerAdapter;
import unnamed.InputController;

/**
 * The statistics section of the running MainActivity, opened as a user does: behind the licence
 * check (startApp), premium set through PremiumHelper, a click on the "Stats" radio button.
 */
public final class StatisticsSection {

    public MainActivity activity;
    public InputController keyboard;
    public StatisticDataSheetView sheet;
    public ChartView chart;
    public AnalysisView analysis;
    public List<StatisticDataSet> dataSets;

    public static StatisticsSection open() {
        StatisticsSection s = new StatisticsSection();
        s.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PremiumHelper.setPromo(s.activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        MainActivity.startApp(s.activity);
        idle();
        CustomActionBar bar = (CustomActionBar) s.activity.getActionBar().getCustomView();
        RadioButton stats = (RadioButton) bar.findViewById(R.id.action_bar_radio_cas_solving);
        stats.performClick();
        idle();
        assertTrue("premium lets section 2 open", stats.isChecked());
        s.keyboard = s.activity.keyboardController;
        s.sheet = (StatisticDataSheetView) s.activity.findViewById(R.id.statistic_data_sheet);
        s.chart = (ChartView) s.activity.findViewById(R.id.chart_view);
        s.analysis = (AnalysisView) s.activity.findViewById(R.id.analysis_view);
        s.dataSets = AppMath.instance.functionManager.statisticDataSets;
        s.chart.chartTypeSpinner.setOnItemSelectedListener(new OnChange(s.chart.chartManager));
        s.chart.regressionSpinner.setOnItemSelectedListener(new OnChange(s.chart.chartManager));
        await();
        return s;
    }

    /**
     * Robolectric's spinner reports every setSelection at once, Android's only a changed selection, after
     * layout (the chart view sets the regression spinner back to 0 from inside the manager's own callback).
     */
    private static final class OnChange implements AdapterView.OnItemSelectedListener {
        private final AdapterView.OnItemSelectedListener target;
        private int last = AdapterView.INVALID_POSITION;
        private Object lastItem;

        OnChange(AdapterView.OnItemSelectedListener target) {
            this.target = target;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (position != last || item != lastItem) {
                last = position;
                lastItem = item;
                target.onItemSelected(parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks (chart preparation, evaluations, export) finish and post back. */
    public static void await() {
        // Until the AsyncTask pool has been idle for five rounds in a row (or a minute has passed).
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60_000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        idle();
    }

    /** Taps the header of a column and picks an entry of its popup menu. */
    public void headerMenu(int column, int itemId) {
        View header = ((LinearLayout) sheet.findViewById(R.id.layoutSpreadsheetRows)).getChildAt(column);
        header.findViewById(R.id.statistic_frame).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu.getMenu().findItem(itemId));
        assertTrue(menu.getMenu().findItem(itemId).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /** Taps a cell of the sheet, types the value with the app's keyboard and presses ENTER. */
    public void type(int column, int row, String value) {
        ListView table = (ListView) sheet.findViewById(R.id.lvwSpreadsheetContent);
        layout();
        LinearLayout rowView = (LinearLayout) table.getChildAt(row - table.getFirstVisiblePosition());
        assertNotNull("row " + row + " shown", rowView);
        rowView.getChildAt(column).findViewById(R.id.table_normal_cell_border).performClick();
        keys(value);
        press(CalcToken.ENTER.code);
        await();
    }

    /** Types the text with the app's keyboard into the focused field. */
    public void keys(String value) {
        for (char c : value.toCharArray()) {
            press(code(c));
        }
    }

    /** Types a column of values from its first row on. */
    public void typeColumn(int column, String... values) {
        for (int row = 0; row < values.length; row++) {
            type(column, row, values[row]);
        }
    }

    /** A new column as the user makes it on the empty header: "metric" or "categorical", then values. */
    public StatisticDataSet column(boolean metric, String... values) {
        int column = dataSets.size() - 1;
        headerMenu(column, metric ? R.id.menu_change_metric : R.id.menu_change_statistic);
        typeColumn(column, values);
        return dataSets.get(column);
    }

    public void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        idle();
    }

    private static int code(char c) {
        if (c >= '0' && c <= '9') return 7 + (c - '0');
        if (c >= 'a' && c <= 'z') return 29 + (c - 'a');
        if (c == '.') return CalcToken.COMMA.code;
        if (c == '-') return CalcToken.MINUS.code;
        throw new IllegalArgumentException(String.valueOf(c));
    }

    /** A key as KeyboardView reports a tap: onPress, onKey with the key's codes, onRelease. */
    public void press(int code) {
        CustomKeyboardView view = (CustomKeyboardView) activity.findViewById(R.id.keyboard_view);
        int[] codes = new int[] {code};
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) codes = key.codes;
        }
        view.popupKeyboard.onPress(code);
        view.popupKeyboard.onKey(code, codes);
        view.popupKeyboard.onRelease(code);
    }
}
