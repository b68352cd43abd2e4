/*
 * Checks Parser's rewrites and operator rules. Each input is parsed in Gtr2Expr mode, evaluated by
 * the engine, and compared by its printed form, and the engine is created before each test as in
 * the app.
 */
package de.quariria.gtr.math.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import de.quariria.gtr.model.CalculatorRows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.matheclipse.core.expression.F;
import org.matheclipse.parser.client.SyntaxError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rewrites Parser applies before parsing, and what the calculator's syntax means. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParserTest {

    @Before
    public void createEngine() {
        CalculatorRows.createEngine();
    }

    private static String eval(String text) {
        return F.eval(Parser.parse(text, Parser.Mode.Gtr2Expr)).toString();
    }

    @Test
    public void rewritesBeforeParsing() {
        // 3x(1+x) gets its missing *, ten trailing 9s round up, <name> loses its brackets
        assertEquals(eval("3*x*(1+x)"), eval("3x(1+x)"));
        // Ten trailing 9s round up to 3, while nine 9s are kept as they are.
        assertEquals("3", eval("2.9999999999"));
        assertEquals("2.999999999", eval("2.999999999"));
        assertEquals("1", eval("Log(<e>)"));
    }

    @Test
    public void operatorsBindAsOnACalculator() {
        // The power binds before the minus sign, so this is -(2^3).
        assertEquals("-8", eval("-2^3"));
        assertEquals("6", eval("2(1+2)"));
        // Division goes left to right: (1/2)/2 is 1/4.
        assertEquals("1/4", eval("1/2/2"));
        assertEquals("True", eval("Equal(1+1==2, 3>2)"));
    }

    @Test
    public void sameTextInBothModesGivesTheSameExpression() {
        // The parsed expressions are compared here without being evaluated.
        assertEquals(Parser.parse("f(x)+{1,2}", Parser.Mode.Gtr2Expr),
                Parser.parse("f(x)+{1,2}", Parser.Mode.Ast2Expr));
    }

    @Test
    public void incompleteInputIsASyntaxError() {
        try {
            // An "=" with nothing after it must throw SyntaxError; getting past parse fails the
            // test.
            Parser.parse("b=", Parser.Mode.Gtr2Expr);
            fail();
        } catch (SyntaxError expected) {
            // the row shows the error instead of a result
        }
    }
}
