/*
 * Runs calculator inputs through CalculatorRows.enter and enterLong, which evaluate each one as a
 * history row, and compares the result text shown. Each job test ends with an input the engine
 * must refuse, and the expected text is the message formatted for that refusal. The engine is
 * created anew before each test. Two tests set the angle mode in the session, and rows evaluated
 * after that read it.
 */
package de.quariria.gtr.model;

import static de.quariria.gtr.model.CalculatorRows.enter;
import static de.quariria.gtr.model.CalculatorRows.enterLong;
import static de.quariria.gtr.model.CalculatorRows.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.quariria.gtr.math.custom.exception.MessageExpression.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppMath;

/** Jobs 6 and 8-14: calculator rows evaluated by the engine, each with one mistake the code checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalculatorJobsTest {

    private String argumentError;

    @Before
    public void createEngine() {
        CalculatorRows.createEngine();
        // The argument-error text is formatted once, and several tests expect exactly this text.
        argumentError = message(Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
    }

    @Test
    public void evaluatesArithmetic() throws Exception {
        assertEquals("14", enter("2+3*4"));
    }

    @Test
    public void job6AssignsVariablesAndDefinesFunctions() throws Exception {
        // An assignment shows the assigned value, and the next row reads the variable.
        assertEquals("5", enter("a=5"));
        assertEquals("10", enter("a*2"));
        enter("f(x)=x^2");
        assertEquals("9", enter("f(3)"));
        // The first stored function is the one just defined, which holds because the engine is
        // fresh for each test.
        assertEquals("f(x)", AppMath.instance.functionManager.getFunctions().get(0).getName());
        // summands sharing a power of x are factored when the function is stored
        enter("g(x)=x^3+x^2");
        // g(2) = 8 + 4 = 12, whether or not the stored form is factored.
        assertEquals("12", enter("g(2)"));
        // a physical constant cannot be assigned
        assertEquals(message(Type.RESULT_EXCEPTION_FORBITTEN_LITERAL, "UAMU01"), enter("UAMU01=3"));
    }

    @Test
    public void job8Algebra() throws Exception {
        // 360 = 8 * 9 * 5.
        assertEquals("2^3*3^2*5", enter("Factor(360)"));
        assertEquals("BrRo[x-1]*BrRo[1+x]", enterLong("FactorSimja(x^2-1)"));
        assertEquals("3 + 1/2", enter("PropFrac(7/2)"));
        assertEquals("Power[x,Power[y,2]]", enter("Simplify(x^(y^2))"));
        // enterLong keeps the exact fraction, 1/(3*10^9), rather than a decimal.
        assertEquals("x+Divide[1,3*Power[10,9]]", enterLong("x+1/3000000000"));
        // Factor factors integers only
        assertEquals(argumentError, enter("Factor(x^2-1)"));
        assertEquals("List[Greater[x,0]]", enter("Domain(ln(x),x)"));
        assertEquals("List[GreaterEqual[x,3]]", enter("Domain(3+sqrt(x-3),x)"));
    }

    @Test
    public void job9Solve() throws Exception {
        // Both roots come back together in one list.
        assertEquals("List[List[Equal2[x,-2],Equal2[x,2]]]", enter("Solve(x^2-4=0,x)"));
        // An extra variable argument gives the arguments message, not the general argument error.
        assertEquals(message(Type.RESULT_EXCEPTION_ARGUMENTS), enter("Solve(x^2-4=0,x,y)"));
    }

    @Test
    public void job10Calculus() throws Exception {
        assertEquals("Divide[1,3]*Power[x,3]", enterLong("Integrate(x^2,x)"));
        // The integral of x^2 from 0 to 3 is 27/3 = 9.
        assertEquals("9", enter("Integrate(x^2,x,0,3)"));
        // a user's m is not the placeholder of a symbolic upper bound
        assertEquals("Divide[1,2]*Power[b,2]*m", enterLong("Integrate(m*x,x,0,b)"));
        // an element without an antiderivative keeps its place in the list
        assertEquals("List[Integrate[Power[x,x],x],Divide[1,2]*Power[x,2]]", enterLong("Integrate({x^x,x},x)"));
        // The derivative 3x^2 taken at 2 is 12.
        assertEquals("12", enter("NDeriv(x^3,2)"));
        // 1 + 2 + ... + 10 = 55, and the next row checks 1 * ... * 5 = 120.
        assertEquals("55", enter("Sum3(k,k,1,10)"));
        assertEquals("120", enter("Product3(k,k,1,5)"));
        assertEquals(argumentError, enter("NDeriv(x^3)"));
    }

    @Test
    public void job11Matrices() throws Exception {
        assertEquals("-2", enter("det({{1,2},{3,4}})"));
        assertEquals("List[List[-2,1],List[Divide[3,2],-Divide[1,2]]]", enterLong("Inverse({{1,2},{3,4}})"));
        assertEquals(argumentError, enter("Det({1,2})"));
    }

    @Test
    public void job12ListsAndRegression() throws Exception {
        assertEquals("List[3,2,1]", enter("SortD({3,1,2})"));
        // The same input shows a decimal with enter and the exact 5 / 2 with enterLong.
        assertEquals("2.5", enter("Mean({1,2,3,4})"));
        assertEquals("5 / 2", enterLong("Mean({1,2,3,4})"));
        // Nothing from the regression row is checked directly. Its results are read in the next
        // row through StatResults. y = 2x fits exactly, so r^2 is 1.
        enter("LinRegMx({1,2,3},{2,4,6})");
        String results = enter("StatResults");
        assertTrue(results, results.contains("List[RegEqn,2*x]") && results.contains("List[stat.r^2,1]"));
        assertEquals(argumentError, enter("LinRegMx({1,2,3})"));
    }

    @Test
    public void job13Probability() throws Exception {
        assertEquals("120", enter("5!"));
        assertEquals("10", enter("Binomial(5,2)"));
        assertEquals("1", enter("Binomial(0,0)"));
        assertEquals("1", enter("NPr(5,0)"));
        for (int i = 0; i < 5; i++) {
            // Five draws are each parsed and checked to lie within 1 to 6.
            int value = Integer.parseInt(enter("RandInt(1,6)"));
            assertTrue(String.valueOf(value), value >= 1 && value <= 6);
        }
        assertEquals(argumentError, enter("Binomial(5)"));
    }

    @Test
    public void job14NumbersLogicAndDegrees() throws Exception {
        assertEquals("6", enter("GCD(12,18)"));
        assertEquals("1", enter("Mod(7,3)"));
        // 10 mod 7 = 3, and 3^6 is 1 mod 7, so 10^12 = (10^6)^2 is also 1 mod 7.
        assertEquals("1", enter("Mod(10^12,7)"));
        assertEquals("1", enter("Ln(<e>)"));
        // The root of degree 3 of 8 is 2.
        assertEquals("2", enter("NthRoot(3,8)"));
        assertEquals("<False>", enter("And(3>2,1>2)"));
        assertEquals("1", enter("sin(π/2)"));
        // DEG: the SIN key inserts SinDD
        AppMath.session.putInt("calc.angle.mode", AngleMode.DEG.ordinal());
        // This gives 0.5 only because the session was switched to DEG just above.
        assertEquals("0.5", enter("SinDD(30)"));
        assertEquals(argumentError, enter("GCD(12)"));
    }

    /** On DEG, Zeros and Solve of the degree functions answer in degrees (30 up to a double's last bit). */
    @Test
    public void job9ZerosAndSolveOnDegrees() throws Exception {
        // The angle mode is stored in the session as the enum ordinal, and the rows below read it.
        AppMath.session.putInt("calc.angle.mode", AngleMode.DEG.ordinal());
        // The regex strips the List[...] wrapper, so the number is compared to 30 within 1e-9.
        assertEquals(30, Double.parseDouble(enter("Zeros(SinDD(x)-0.5,x)").replaceAll("List\\[(.*)]", "$1")), 1e-9);
        assertEquals("List[90]", enter("Zeros(CosDD(x),x)"));
        // Here the regex strips two list levels and the Equal2[x,...] around the root.
        assertEquals(30, Double.parseDouble(enter("Solve(SinDD(x)=0.5,x)").replaceAll("List\\[List\\[Equal2\\[x,(.*)]]]", "$1")), 1e-9);
    }
}
