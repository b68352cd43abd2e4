package de.quariria.gtr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.EditText;

import de.quariria.gtr.R;
import de.quariria.gtr.math.function.Function;
import de.quariria.gtr.math.function.ParameterDefinition;
import de.quariria.gtr.model.CalculatorRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matheclipse.core.expression.F;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppMath;
import unnamed.CalcToken;
import unnamed.EditItemType;
import unnamed.FunctionManager;

/** Jobs 15, 16, 23-26: the editor started as the graph screen starts it, used with its own keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1024dp")
public class EditActivityTest {

    private EditActivity activity;

    private FunctionManager manager() {
        return AppMath.instance.functionManager;
    }

    /** Starts the editor with the extras GraphFragment puts. */
    private void start(EditItemType state, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("edit_initial_state", state);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int code) {
        activity.keyboardController.onKey(code, new int[] {code});
        idle();
    }

    /** Types text key by key: digits, lower-case letters and the operator keys. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                press(KeyEvent.KEYCODE_0 + (c - '0'));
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
        start(EditItemType.FUNCTION, "edit_initial_function", -1);
        // an empty definition shows the hint and keeps the editor open
        assertFalse(confirm());
        assertEquals(string(R.string.msg_use_function, "f(x)"), ShadowToast.getTextOfLatestToast());
        type("x^-4");
        assertEquals("Square[x]-4", text(R.id.expression_simple_expression));
        assertTrue(confirm());
        Function f = manager().getFunctions().get(0);
        assertEquals("f(x)", f.getName());
        assertEquals("x^2-4", f.getBody().toString());
    }

    @Test
    public void job15IncorrectFunctionShowsMessage() throws Exception {
        start(EditItemType.FUNCTION, "edit_initial_function", -1);
        type("x/0");
        assertFalse(confirm());
        assertEquals(string(R.string.label_incorrect_function, "f(x)"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job16Piecewise() throws Exception {
        start(EditItemType.FUNCTION, "edit_initial_function", -1);
        ((Spinner) activity.findViewById(R.id.edit_mode_spinner)).setSelection(EditItemType.PIECEWISE_FUNCTION.ordinal());
        idle();
        // the template's placeholders must be filled first
        assertFalse(confirm());
        assertEquals(string(R.string.msg_use_correct_placeholders), ShadowToast.getTextOfLatestToast());
        type("x");
        press(CalcToken.CURSOR_RIGHT.code);
        type("x<0");
        // right at the end adds the slots of another case
        press(CalcToken.CURSOR_RIGHT.code);
        press(CalcToken.CURSOR_LEFT.code);
        type("x^");
        press(CalcToken.CURSOR_RIGHT.code);
        type("x");
        press(CalcToken.GREATER_THAN_OR_EQUAL.code);
        type("0");
        assertTrue(confirm());
        Function g = manager().getFunctions().get(0);
        assertEquals("Piecewise(x, Less(x, 0), x^2, GreaterEqual(x, 0))", g.getBody().toString());
    }

    @Test
    public void job23PointList() throws Exception {
        start(EditItemType.POINT_LIST);
        cell(0, 0, "1");
        press(CalcToken.ENTER.code);
        // a point with only x is no proper list
        assertFalse(confirm());
        assertEquals(string(R.string.msg_use_proper_list), ShadowToast.getTextOfLatestToast());
        cell(0, 1, "2");
        click(R.id.expression_linked_value_name);
        press(CalcToken.DEL_ALL.code);
        type("p");
        assertTrue(confirm());
        assertEquals("p", manager().mPointLists.get(0).getName());
        assertEquals("{{1, 2}}", manager().variables.get(F.predefinedSymbol("p")).toString());
    }

    @Test
    public void job24Parameter() throws Exception {
        start(EditItemType.PARAMETER);
        click(R.id.expression_parameter_from);
        press(CalcToken.DEL_ALL.code);
        type("-2");
        click(R.id.expression_parameter_to);
        press(CalcToken.DEL_ALL.code);
        type("x");
        click(R.id.expression_parameter_name);
        type("a");
        // a bound that is no number keeps the editor open
        assertFalse(confirm());
        click(R.id.expression_parameter_to);
        press(CalcToken.DEL_ALL.code);
        type("2");
        assertTrue(confirm());
        ParameterDefinition a = manager().getParameterDefinition(F.predefinedSymbol("a"));
        assertEquals(-2.0, a.getMin(), 0);
        assertEquals(2.0, a.getMax(), 0);
        assertEquals(1.0, a.getStepWidth(), 0);
    }

    @Test
    public void job25ValueList() throws Exception {
        start(EditItemType.VALUE_LIST);
        cell(0, 0, "1");
        press(CalcToken.ENTER.code);
        cell(1, 0, "2");
        press(CalcToken.ENTER.code);
        cell(2, 0, "3");
        click(R.id.expression_linked_value_name);
        press(CalcToken.DEL_ALL.code);
        type("l1");
        assertTrue(confirm());
        assertEquals("l1", manager().valueLists.get(0).getName());
        assertEquals("2", CalculatorRows.enter("Mean(l1)"));
    }

    @Test
    public void job26DerivativeAndSingleValue() throws Exception {
        CalculatorRows.enter("f(x)=x^3");
        start(EditItemType.DERIVATIVE, "edit_initial_function", -1);
        assertEquals("f(x)", ((Spinner) activity.findViewById(R.id.derivative_expression_current_function)).getSelectedItem());
        assertEquals("f'(x)", ((Spinner) activity.findViewById(R.id.expression_function_name)).getSelectedItem());
        assertTrue(confirm());
        assertEquals("3*x^2", manager().getFunctions().get(1).getBody().toString());
        assertEquals("12", CalculatorRows.enter("f'(2)"));

        start(EditItemType.SINGLE_VALUE);
        // x0 must be a number
        type("x");
        assertFalse(confirm());
        press(CalcToken.DEL_ALL.code);
        type("2");
        assertTrue(confirm());
    }
}
