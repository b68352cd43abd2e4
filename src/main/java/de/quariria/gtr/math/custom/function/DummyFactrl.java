/*
 * Replaces the factorial evaluator with one whose two entry points both return null, which Symja
 * treats as no evaluation, so factorial expressions stay as written.
 */
package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * dummy evaluator to disable factorial feature
 */
public class DummyFactrl extends Factorial {

    @Override
    public IExpr evaluate(final IAST ast) {
        return null;
    }

    @Override
    public IExpr evaluateArg1(final IExpr a0) {
        return null;
    }

}
