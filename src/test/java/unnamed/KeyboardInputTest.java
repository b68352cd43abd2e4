package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import de.quariria.gtr.R;
import de.quariria.gtr.model.ExpressionData;
import de.quariria.gtr.ui.activity.RandomValuesActivity;
import de.quariria.gtr.view.template.ExpressionView;
import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1: typing and editing a formula with the app's keyboard, in the random-values screen, which
 * builds its keyboard controller itself. Keys are pressed the way KeyboardView reports a tap
 * (onPress, onKey with the key's codes, onRelease); keys of popup keyboards are reached by a long
 * press on their main key first.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardInputTest {

    private RandomValuesActivity activity;
    private CustomKeyboardView keyboardView;
    private InputController keyboard;
    private ExpressionView field;

    @Before
    public void setUp() {
        if (AppMath.instance == null) {
            new MathFunctionInitializer().createEngine();
        }
        activity = Robolectric.buildActivity(RandomValuesActivity.class).setup().get();
        keyboardView = (CustomKeyboardView) activity.findViewById(R.id.keyboard_view);
        keyboard = keyboardView.popupKeyboard;
        field = (ExpressionView) activity.findViewById(R.id._number);
        field.performClick();
        // A long press on DEL clears the field (it holds the default count 10).
        longPress(CalcToken.DEL.code);
    }

    @Test
    public void typesAndEditsAFormula() {
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        assertTrue(field.isShown());

        press(8);   // 1
        press(9);   // 2
        press(CalcToken.DEL.code);
        assertEquals("1", text());

        // The calculator screen edits with inputMode 1 (placeholders); the form fields use 0.
        keyboard.inputMode = 1;
        longPress(CalcToken.DEL.code);
        press(CalcToken.GCD.code);
        assertEquals("GCD[$,$]", text());
        assertEquals(4, field.getSelectionStart());
        assertEquals(5, field.getSelectionEnd());
        draw();

        ExpressionData data = field.expressionData;
        press(CalcToken.ENTER.code);
        assertTrue(ShadowToast.showedToast(activity.getString(2131099824)));
        assertSame(data, field.expressionData);
        assertTrue(!activity.isFinishing());
        assertEquals("GCD[$,$]", text());

        // x² pulls the 9 into its argument; DEL after the call unwraps it (flag 1, one argument).
        longPress(CalcToken.DEL.code);
        press(16);  // 9
        press(CalcToken.POWER_2.code);
        assertEquals("Square[9]", text());
        press(CalcToken.DEL.code);
        assertEquals("9", text());
    }

    @Test
    public void ruleKeyTakesTheOperandAfterTheCursor() {
        keyboard.inputMode = 1;
        press(12);  // 5
        press(CalcToken.CURSOR_LEFT.code);
        press(9);   // 2
        press(CalcToken.EQUATION.code);
        assertEquals("Set[2,5]", text());
    }

    @Test
    public void deleteRules() {
        keyboard.inputMode = 1;
        // A constant, inserted as <PI>, goes as a whole.
        press(CalcToken.PI.code);
        assertEquals("<PI>", text());
        press(CalcToken.DEL.code);
        assertEquals("", text());

        // At the comma of a two-argument call with flag 2 the arguments are merged; an empty
        // placeholder argument is dropped.
        press(10);  // 3
        press(CalcToken.EQUATION.code);
        assertEquals("Set[3,$]", text());
        press(CalcToken.DEL.code);
        assertEquals("3", text());

        // After a call without flag 1 the whole call goes.
        longPress(CalcToken.DEL.code);
        press(CalcToken.SQRT_2.code);
        press(11);  // 4
        assertEquals("Sqrt[4]", text());
        press(CalcToken.CURSOR_RIGHT.code);
        press(CalcToken.DEL.code);
        assertEquals("", text());
    }

    @Test
    public void separatorsAreRefusedWhereTheyDoNotFit() {
        keyboard.inputMode = 1;
        press(CalcToken.COMMA.code);
        assertEquals("", text());
        assertEquals(activity.getString(2131099822), ShadowToast.getTextOfLatestToast());
        press(8);
        press(CalcToken.COMMA.code);
        assertEquals("1.", text());

        longPress(CalcToken.DEL.code);
        press(CalcToken.GCD.code);
        press(8);
        assertEquals("GCD[1,$]", text());
        press(CalcToken.SEMICOLON.code);
        assertEquals("GCD[1,$]", text());
        assertEquals(activity.getString(2131099821, 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void matrixGrowsARowAndAColumnOfSpareCells() {
        keyboard.inputMode = 1;
        press(CalcToken.NEW_MATRIX.code);
        assertEquals("List[List[$]]", text());
        press(8);
        assertEquals("List[List[1,#],List[#,#]]", text());
        draw();
    }

    @Test
    public void trigonometricKeysFollowTheAngleMode() {
        keyboard.inputMode = 1;
        press(CalcToken.SIN.code);
        assertEquals("SinDD[$]", text());
        longPress(CalcToken.DEL.code);
        keyboard.angleMode = de.quariria.gtr.model.AngleMode.RAD;
        press(CalcToken.SIN.code);
        assertEquals("Sin[$]", text());
    }

    private String text() {
        return field.getText().toString();
    }

    private void draw() {
        field.layout(0, 0, 600, 200);
        field.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)));
        keyboardView.layout(0, 0, 1080, 800);
        keyboardView.draw(new Canvas(Bitmap.createBitmap(1080, 800, Bitmap.Config.ARGB_8888)));
    }

    void press(int code) {
        Keyboard.Key key = findKey(keyboardView.getKeyboard().getKeys(), code);
        if (key == null) {
            for (Keyboard.Key main : keyboardView.getKeyboard().getKeys()) {
                if (main.popupCharacters == null) continue;
                longPress(main);
                key = findKey(keyboardView.popupKeys, code);
                if (key != null) break;
                keyboardView.dismissPopup();
            }
        }
        assertNotNull("no key sends " + code, key);
        // The controller is the keyboard's action listener (the activity passes none of its own).
        KeyboardView.OnKeyboardActionListener listener = keyboard;
        listener.onPress(code);
        listener.onKey(code, key.codes);
        listener.onRelease(code);
    }

    void longPress(int code) {
        longPress(findKey(keyboardView.getKeyboard().getKeys(), code));
    }

    private void longPress(Keyboard.Key key) {
        try {
            Method m = CustomKeyboardView.class.getDeclaredMethod("onLongPress", Keyboard.Key.class);
            m.setAccessible(true);
            m.invoke(keyboardView, key);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Keyboard.Key findKey(List<Keyboard.Key> keys, int code) {
        if (keys == null) return null;
        for (Keyboard.Key key : keys) {
            if (key.codes[0] == code) return key;
        }
        return null;
    }
}
