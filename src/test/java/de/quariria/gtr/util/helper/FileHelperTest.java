/*
 * Saves a function and a variable to a named file, then loads them into a newly created engine and
 * checks that both work there. Loading a file name that was never saved returns false.
 */
package de.quariria.gtr.util.helper;

import static de.quariria.gtr.model.CalculatorRows.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.quariria.gtr.model.CalculatorRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.FunctionManager;

/** Job 36: a workspace saved to a file and loaded back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileHelperTest {

    @Test
    public void savedFunctionAndVariableComeBackFromTheFile() throws Exception {
        FunctionManager manager = CalculatorRows.createEngine().functionManager;
        enter("f(x)=x^2");
        enter("a=5");
        assertTrue(FileHelper.saveToFile("t1"));

        // The second engine starts with no functions, so whatever is found after loading can only
        // have come from the saved file.
        FunctionManager fresh = CalculatorRows.createEngine().functionManager;
        assertTrue(fresh.getFunctions().isEmpty());
        assertTrue(FileHelper.loadFromFile("t1"));

        assertEquals("f(x)", fresh.getFunctions().get(0).getName());
        // f(x)=x^2 gives 9 at 3, and a was saved as 5, so a*2 gives 10.
        assertEquals("9", enter("f(3)"));
        assertEquals("10", enter("a*2"));
        assertFalse(manager == fresh);
    }

    @Test
    public void missingFileIsNotLoaded() throws Exception {
        CalculatorRows.createEngine();
        assertFalse(FileHelper.loadFromFile("no-such-file"));
    }
}
