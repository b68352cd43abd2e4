package de.quariria.gtr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import de.quariria.gtr.R;
import de.quariria.gtr.model.ExpressionData;
import de.quariria.gtr.util.helper.PremiumHelper;
import de.quariria.gtr.view.template.ExpressionView;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import unnamed.AppMath;
import unnamed.CalcToken;
import unnamed.EditActivityTest;
import unnamed.GraphJobsTest;

/**
 * The calculator section (jobs 1-6, 37). Each test begins behind the licence check: MainActivity is
 * built, then what a passed check calls, startApp.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startBehindTheLicenceCheck() {
        // A user's taps put the device in touch mode, where the history list leaves the focus in its input row.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainActivity.startApp(activity);
        idle();
    }

    @Test
    public void evaluatesAnExpression() throws InterruptedException {
        type(9, CalcToken.PLUS.code, 10, CalcToken.MULTIPLY.code, 11); // 2+3*4
        press(CalcToken.ENTER.code);
        assertEquals("14", result(0));
        assertEquals("", input().getText().toString());
    }

    @Test
    public void reusesTheLastAnswerAndAHistoryRow() throws InterruptedException {
        type(13, CalcToken.MULTIPLY.code, 14, CalcToken.ENTER.code); // 6*7
        assertEquals("42", result(0));
        type(CalcToken.ANS.code, CalcToken.PLUS.code, 8, CalcToken.ENTER.code);
        assertEquals("43", result(1));
        longPress(shownRow(0).findViewById(R.id.textViewInputHistory));
        assertEquals("6*7", input().getText().toString());
    }

    /**
     * On a phone: StatResults after linregmx is far wider than its row; swipes to the left
     * bring its end into view, and a long press on the row still loads its input.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void swipesALongResultToItsEnd() throws Exception {
        keys("l", "i", "n", "r", "e", "g", "m", "x", "(", "{}", "1", ",", "2", ",", "3", ",", "4", "▶", ",",
                "{}", "3", ",", "5", ",", "7", ",", "9", "▶", ")", "ENTER");
        result(0);
        keys("statresults", "ENTER");
        assertTrue(result(1).endsWith("List[stat.m,2]]"));
        ExpressionView shown = (ExpressionView) shownRow(1).findViewById(R.id.textViewResultHistory);
        int end = shown.computeHorizontalScrollRange() - shown.computeHorizontalScrollExtent();
        assertTrue(end > 3 * shown.getWidth());
        // a step that would pass the end is dropped: the end shows within one step of a swipe
        int step = shown.getWidth() / 12;
        for (int i = 0; i < 10 && end - shown.getScrollX() >= step; i++) {
            StatisticsJobsTest.drag(shown, shown.getWidth() - 10, -shown.getWidth() * 3 / 4, 0);
        }
        assertTrue(end - shown.getScrollX() < step);
        longPress(shownRow(1).findViewById(R.id.textViewResultHistory));
        assertEquals("StatResults", input().getText().toString());
    }

    /**
     * On a phone: after the history is dragged until the input leaves the screen and back, a tap
     * on the input takes keys; a row loaded by a long press while scrolled up takes the next keys.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takesKeysAfterAScrollOfTheHistory() throws Exception {
        for (int i = 1; i <= 7; i++) {
            keys(String.valueOf(i), "+", "1", "ENTER");
            result(i - 1);
        }
        ListView list = (ListView) activity.findViewById(R.id.historyList);
        StatisticsJobsTest.drag(list, list.getWidth() / 2, 0, list.getHeight() * 3 / 4);
        assertFalse(input().isShown());
        for (int i = 0; i < 3 && !input().isShown(); i++) {
            StatisticsJobsTest.drag(list, list.getWidth() / 2, 0, -list.getHeight() * 3 / 4);
        }
        EditActivityTest.tap(activity, input());
        keys("7", "+", "1");
        assertEquals("7+1", input().getText().toString());
        keys("ENTER");
        assertEquals("8", result(7));
        StatisticsJobsTest.drag(list, list.getWidth() / 2, 0, list.getHeight() * 3 / 4);
        StatisticsJobsTest.drag(list, list.getWidth() / 2, 0, list.getHeight() * 3 / 4);
        longPress(shownRow(1).findViewById(R.id.textViewInputHistory));
        keys("×", "2", "2", "DEL");
        assertEquals("2+1*2", input().getText().toString());
        keys("ENTER");
        assertEquals("4", result(8));
    }

    /**
     * On a phone: a new row that reuses the view of a result swiped to its end opens at its start,
     * as an unused view does.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensANewRowAtItsStart() throws Exception {
        String[] fifteen = "{} 5 0 , 4 2 , 7 , 1 9 , 3 3 , 8 , 2 7 , 1 4 , 3 , 3 8 , 2 1 , 1 1 , 4 5 , 5 , 3 0 ENTER".split(" ");
        keys("sorta");
        keys(fifteen);
        result(0);
        ExpressionView swiped = (ExpressionView) shownRow(0).findViewById(R.id.textViewResultHistory);
        for (int i = 0; i < 10; i++) {
            StatisticsJobsTest.drag(swiped, swiped.getWidth() - 10, -swiped.getWidth() * 3 / 4, 0);
        }
        assertTrue(swiped.getScrollX() > 0);
        keys("sortd");
        keys(fifteen);
        result(1);
        assertSame(swiped, shownRow(1).findViewById(R.id.textViewResultHistory));
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, swiped.getScrollX());
    }

    /**
     * On a phone: the parameter info of the function being typed goes while the history is
     * dragged, and comes back over the input when the history stops.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hidesTheParameterInfoWhileTheHistoryScrolls() throws Exception {
        for (int i = 1; i <= 4; i++) {
            keys(String.valueOf(i), "+", "1", "ENTER");
            result(i - 1);
        }
        keys("log");
        // the next frame shows the parameter info (ExpressionView.onDraw)
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        PopupWindow info = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(info.isShowing());
        ListView list = (ListView) activity.findViewById(R.id.historyList);
        StatisticsJobsTest.drag(list, list.getWidth() / 2, 0, list.getHeight() / 8);
        assertFalse(info.isShowing());
        assertTrue(input().isShown());
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void clearsTheHistoryAfterConfirmation() throws InterruptedException {
        type(9, CalcToken.ENTER.code);
        assertEquals("2", result(0));
        activity.findViewById(R.id.action_bar_clear_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.history.isEmpty());
        assertEquals(0, ((ListView) activity.findViewById(R.id.historyList)).getAdapter().getCount() - 2);
    }

    @Test
    public void sineFollowsTheAngleMode() throws InterruptedException {
        Spinner angle = (Spinner) activity.findViewById(R.id.action_bar_angle_spinner);
        angle.setSelection(0); // DEG
        idle();
        type(CalcToken.SIN.code, 10, 7, CalcToken.ENTER.code); // sin(30)
        assertTrue(result(0), result(0).equals("1/2") || result(0).equals("0.5"));
    }

    /** Jobs 1 and 6: the bracket keys insert and leave brackets; a function typed by keys is called. */
    @Test
    public void bracketsAndAFunctionByTheKeyboardsOwnCodes() throws Exception {
        keys("2", "×", "(", "3", "+", "4", ")", "ENTER");
        assertEquals("14", result(0));
        keys("g", "(", "x", ")", "=", "2", "x", "+", "1", "ENTER");
        result(1);
        keys("g", "(", "4", ")", "ENTER");
        assertEquals("9", result(2));
    }

    /** Job 1: back from the graph section, a tap on the input and the keys reach it again. */
    @Test
    public void takesKeysAfterAnotherSection() throws Exception {
        keys("2", "+", "3", "ENTER");
        assertEquals("5", result(0));
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        activity.findViewById(R.id.action_bar_radio_cas_integration).performClick();
        // the graph's chart is drawn on the serial task queue; a mark queued after it runs once it is done
        FutureTask<Void> drawn = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drawn);
        drawn.get(60, TimeUnit.SECONDS);
        idle();
        activity.findViewById(R.id.action_bar_radio_cas_simple).performClick();
        idle();
        EditActivityTest.tap(activity, input());
        keys("4", "×", "4", "ENTER");
        assertEquals("16", result(1));
    }

    /**
     * Job 15: the graph's menu shows under the bar's ⋮ in Graph only, not in Calc or Stats; a fresh
     * Graph has none, its Add shows while the table's x bar is open.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void eachSectionShowsOnlyItsMenu() throws Exception {
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        section(R.id.action_bar_radio_cas_integration);
        assertNull(overflow());
        EditActivityTest.tap(activity, activity.findViewById(R.id.action_bar_tab_button_second));
        EditActivityTest.tap(activity, activity.findViewById(R.id.insertTableBt));
        EditActivityTest.tap(activity, overflow());
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("Add", GraphJobsTest.texts(menu.getContentView()).trim());
        menu.dismiss();
        section(R.id.action_bar_radio_cas_simple);
        assertNull(overflow());
        section(R.id.action_bar_radio_cas_solving);
        assertNull(overflow());
    }

    /** The table's x bar opened in Graph, then Calc: ENTER gives Calc's result, no crash. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void entersInCalcAfterGraphsTableInput() throws Exception {
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        section(R.id.action_bar_radio_cas_integration);
        EditActivityTest.tap(activity, activity.findViewById(R.id.action_bar_tab_button_second));
        EditActivityTest.tap(activity, activity.findViewById(R.id.insertTableBt));
        section(R.id.action_bar_radio_cas_simple);
        EditActivityTest.tap(activity, input());
        keys("5", "ENTER");
        assertEquals("5", result(0));
    }

    /** Calc keeps DEG after Graph and after the Info page, and its keyboard shows again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void keepsItsAngleModeAfterGraphAndInfo() throws Exception {
        ((Spinner) activity.findViewById(R.id.action_bar_angle_spinner)).setSelection(0); // DEG
        idle();
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        section(R.id.action_bar_radio_cas_integration);
        section(R.id.action_bar_radio_cas_simple);
        type(CalcToken.COS.code, 13, 7, CalcToken.ENTER.code); // cos(60)
        assertTrue(result(0), result(0).equals("1/2") || result(0).equals("0.5"));
        EditActivityTest.tap(activity, activity.findViewById(R.id.action_bar_imprint_button));
        assertEquals(ImprintActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().restart().resume(); // the Info page shows, then back
        idle();
        assertTrue(keyboardView().isShown());
        type(CalcToken.COS.code, 13, 7, CalcToken.ENTER.code);
        assertTrue(result(1), result(1).equals("1/2") || result(1).equals("0.5"));
    }

    /** The phone turned in Calc and in Graph; the screen keeps working. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void keepsWorkingAfterATurn() throws Exception {
        turn();
        keys("4", "×", "4", "ENTER");
        assertEquals("16", result(0));
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        section(R.id.action_bar_radio_cas_integration);
        turn();
        assertTrue(activity.findViewById(R.id.functionList).isShown());
    }

    /**
     * Calc comes back from Graph and from Stats as it was left: its input above the keyboard with
     * the focus, the text typed before still in it, the keys typing at once.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void comesBackAsItWasLeft() throws Exception {
        for (int i = 1; i <= 5; i++) {
            keys(String.valueOf(i), "+", "1", "ENTER");
            result(i - 1);
        }
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        int[] others = { R.id.action_bar_radio_cas_integration, R.id.action_bar_radio_cas_solving };
        for (int i = 0; i < others.length; i++) {
            keys("7", "×");
            section(others[i]);
            section(R.id.action_bar_radio_cas_simple);
            View root = activity.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Rect shown = new Rect(), keyboard = new Rect();
            assertTrue(input().isShown() && input().getGlobalVisibleRect(shown) && keyboardView().getGlobalVisibleRect(keyboard));
            assertTrue(shown.height() == input().getHeight() && shown.bottom <= keyboard.top);
            assertSame(input(), activity.getWindow().getCurrentFocus());
            keys("4", "ENTER");
            assertEquals("28", result(5 + i));
        }
    }

    /**
     * The keyboard hidden in Calc, then Stats and back: the keyboard comes back with the input in
     * sight above it, and 1+1 ENTER gives 2.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void comesBackInSightAfterHide() throws Exception {
        for (int i = 1; i <= 4; i++) {
            keys(String.valueOf(i), "+", "1", "ENTER");
            result(i - 1);
        }
        keys("hide");
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        section(R.id.action_bar_radio_cas_solving);
        section(R.id.action_bar_radio_cas_simple);
        assertTrue(input().isShown() && keyboardView().isShown());
        assertSame(input(), activity.getWindow().getCurrentFocus());
        keys("1", "+", "1", "ENTER");
        assertEquals("2", result(4));
    }

    /**
     * Android re-creates the activity (a language or dark-mode switch) while Graph shows and while
     * Calc shows; it starts again behind the licence check, Calc calculates and Graph draws the function.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsAgainWhenRecreated() throws Exception {
        PremiumHelper.setPromo(activity, true, new Date(System.currentTimeMillis() + 86_400_000L));
        keys("g", "(", "x", ")", "=", "2", "x", "+", "1", "ENTER");
        result(0);
        section(R.id.action_bar_radio_cas_integration);
        for (int i = 0; i < 2; i++) {
            recreate();
            keys("4", "×", "4", "ENTER");
            assertEquals("16", result(activity.history.size() - 1));
            section(R.id.action_bar_radio_cas_integration);
            View root = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            int color = AppMath.instance.functionManager.getFunctions().get(0).getColor(), curve = 0;
            for (int x = 0; x < screen.getWidth(); x++) {
                for (int y = 0; y < screen.getHeight(); y++) {
                    curve += screen.getPixel(x, y) == color ? 1 : 0;
                }
            }
            assertTrue(String.valueOf(curve), curve > screen.getWidth() / 2);
            section(R.id.action_bar_radio_cas_simple);
            keys("4", "×", "4", "ENTER");
            assertEquals("16", result(activity.history.size() - 1));
        }
    }

    /** Re-creates the activity with its saved state as Android does; it passes the licence check again. */
    private void recreate() {
        controller.recreate();
        activity = controller.get();
        MainActivity.startApp(activity);
        idle();
    }

    /**
     * Turns the phone as Android does given the manifest: an activity fixed to portrait stays as it is; another
     * gets the landscape configuration and is recreated (it passes the licence check again).
     */
    private void turn() throws Exception {
        if (activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation
                != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange();
            activity = controller.get();
            MainActivity.startApp(activity);
            idle();
        }
    }

    /** Taps a section's button in the bar and waits for the graph's chart, drawn on the serial task queue. */
    private void section(int id) throws Exception {
        EditActivityTest.tap(activity, activity.findViewById(id));
        FutureTask<Void> drawn = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drawn);
        drawn.get(60, TimeUnit.SECONDS);
        idle();
    }

    /** The bar's ⋮ (the platform's "More options"), or null when the bar shows none. */
    private View overflow() {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() || !found.get(0).isShown() ? null : found.get(0);
    }

    /**
     * Job 5: at start the bar is in the calculator's state, its controls wholly on the screen, and
     * every key label stands out from its key, drawn as the screen shows it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsWithTheCalculatorsBarAndReadableKeys() {
        View bar = activity.getActionBar().getCustomView();
        for (int id : new int[] { R.id.action_bar_clear_button, R.id.action_bar_angle_spinner, R.id.action_bar_imprint_button }) {
            View control = bar.findViewById(id);
            Rect visible = new Rect();
            assertTrue(control.isShown() && control.getGlobalVisibleRect(visible) && visible.width() == control.getWidth());
        }
        for (int id : new int[] { R.id.action_bar_tab_button_first, R.id.action_bar_tab_button_second,
                R.id.action_bar_tab_button_third }) {
            assertFalse(bar.findViewById(id).isShown());
        }

        CustomKeyboardView keyboard = keyboardView();
        Bitmap bitmap = Bitmap.createBitmap(keyboard.getWidth(), keyboard.getHeight(), Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(bitmap));
        Set<Integer> fills = new HashSet<Integer>();
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.label == null) continue;
            // The fill beside the label against the pixel of the label's band that differs most;
            // thin glyphs such as "," are smoothed, so 3:1 as for large text.
            int fill = bitmap.getPixel(key.x + key.width / 12, key.y + key.height / 2);
            double best = 1;
            for (int x = key.x + key.width / 4; x < key.x + key.width * 3 / 4; x++) {
                for (int y = key.y + key.height / 3; y < key.y + key.height * 2 / 3; y++) {
                    best = Math.max(best, contrast(fill, bitmap.getPixel(x, y)));
                }
            }
            assertTrue(key.label + ": " + best, best >= 3);
            fills.add(fill);
        }
        // Digits, operators, functions and DEL/ENTER each have their own colour.
        assertEquals(4, fills.size());
    }

    @Test
    public void backAsksBeforeLeaving() {
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ExpressionView input() {
        return (ExpressionView) activity.findViewById(R.id.expression);
    }

    private void type(int... codes) throws InterruptedException {
        for (int code : codes) {
            press(code);
        }
    }

    private CustomKeyboardView keyboardView() {
        return (CustomKeyboardView) activity.findViewById(R.id.keyboard_view);
    }

    /**
     * Presses the keys that show these labels (ENTER: the last key, the lower "="), with the code
     * the keyboard XML gives them; a key that is not on the keyboard is taken from the popup that
     * a long press on a popup key opens.
     */
    private void keys(String... labels) throws Exception {
        List<Keyboard.Key> main = keyboardView().getKeyboard().getKeys();
        Method longPress = CustomKeyboardView.class.getDeclaredMethod("onLongPress", Keyboard.Key.class);
        longPress.setAccessible(true);
        for (String label : labels) {
            Keyboard.Key key = label.equals("ENTER") ? main.get(main.size() - 1) : find(main, label);
            for (int i = 0; key == null && i < main.size(); i++) {
                if (main.get(i).popupCharacters == null) continue;
                longPress.invoke(keyboardView(), main.get(i));
                key = find(keyboardView().popupKeys, label);
            }
            assertNotNull(label, key);
            press(key.codes[0]);
        }
    }

    private static Keyboard.Key find(List<Keyboard.Key> keys, String label) {
        for (Keyboard.Key key : keys) {
            // "text@colour"; a trailing "/" sets a letter in italics.
            if (String.valueOf(key.label).split("@")[0].replaceAll("/$", "").equals(label)) return key;
        }
        return null;
    }

    public static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double sum = 0;
        int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
        double[] weights = { 0.2126, 0.7152, 0.0722 };
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }

    private void press(int code) throws InterruptedException {
        CustomKeyboardView keyboardView = keyboardView();
        Keyboard.Key key = null;
        for (Keyboard.Key k : keyboardView.getKeyboard().getKeys()) {
            if (k.codes[0] == code) key = k;
        }
        int[] codes = key != null ? key.codes : new int[] { code };
        activity.keyboardController.onPress(code);
        activity.keyboardController.onKey(code, codes);
        activity.keyboardController.onRelease(code);
        idle();
    }

    /** Waits for the history row's evaluation and returns the result the row shows. */
    private String result(int index) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while ((activity.history.size() <= index || activity.history.get(index).inProgress())
                && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        idle();
        return ((TextView) row(index).findViewById(R.id.textViewResultHistory)).getText().toString();
    }

    /** The history row as laid out on the screen. */
    private View shownRow(int index) {
        ListView list = (ListView) activity.findViewById(R.id.historyList);
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    /** A finger held on the middle of the view's shown part past the long-press timeout. */
    private void longPress(View view) {
        Rect shown = new Rect();
        assertTrue(view.isShown() && view.getGlobalVisibleRect(shown));
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                shown.exactCenterX(), shown.exactCenterY(), 0));
        idle();
    }

    private View row(int index) {
        ListView list = (ListView) activity.findViewById(R.id.historyList);
        return list.getAdapter().getView(index, null, list);
    }
}
