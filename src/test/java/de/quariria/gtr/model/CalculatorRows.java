/*
 * Builds the engine with the initializer the start uses, wired to the test application's resources
 * for evaluation and for statistic labels. It then evaluates inputs the way a history row does: a
 * copy of the input row is calculated, the main looper is pumped until the callback marks it done,
 * and the row's result text is returned. enter and enterLong differ only in the third
 * ExpressionData flag.
 */
package de.quariria.gtr.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.function.TermEvaluator;

import org.matheclipse.core.interfaces.IExpr;
import org.robolectric.RuntimeEnvironment;

import unnamed.AndroidStatisticLabels;
import unnamed.AppMath;
import unnamed.MathFunctionInitializer;
import unnamed.ResourceTermEvaluatorFactory;

/** Test helper: the engine as the start creates it, and history rows evaluated as ExpressionFragment does. */
public final class CalculatorRows {
    private CalculatorRows() {
    }

    public static AppMath createEngine() {
        MathFunctionInitializer initializer = new MathFunctionInitializer();
        initializer.evaluatorFactory = new ResourceTermEvaluatorFactory(RuntimeEnvironment.getApplication());
        initializer.stateStore = new AndroidStatisticLabels(RuntimeEnvironment.getApplication());
        return initializer.createEngine();
    }

    /** ENTER: the input row's copy becomes a history row and is calculated; its shown result text. */
    public static String enter(String input) throws InterruptedException {
        // The third flag false gives the normal evaluation, and enterLong sets it true.
        return run(new ExpressionData(input, true, false));
    }

    /** Long press on ENTER: the other (exact) evaluation. */
    public static String enterLong(String input) throws InterruptedException {
        return run(new ExpressionData(input, true, true));
    }

    public static String message(MessageExpression.Type type, Object... args) {
        // Gives the text a row shows for this message type and arguments, for tests to compare
        // against.
        return AppMath.formatMessage(type, args);
    }

    private static String run(ExpressionData input) throws InterruptedException {
        // A one-element array lets the callback set the flag from inside the anonymous class.
        final boolean[] done = {false};
        // The copy is the row that gets calculated. The callback only signals that it is done, and
        // the result is read from the row afterwards.
        ExpressionData row = new ExpressionData(input).calculate(new TermEvaluator.ASimpleTermEvaluatorCallback() {
            @Override
            public void onThreadFinished(IExpr result) {
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 60_000;
        while (!done[0] && System.currentTimeMillis() < end) {
            // Results are delivered through the main looper, so it must be run for the callback to
            // fire.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // After 60 seconds without a callback, the test fails and names the input.
        assertTrue("no result for " + input, done[0]);
        return row.getResultAsString();
    }
}
