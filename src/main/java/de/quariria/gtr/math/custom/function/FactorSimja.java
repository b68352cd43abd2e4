/*
 * Runs the built-in Factor evaluator but catches any exception, logs it and returns null, so a
 * failing factorization leaves the expression unevaluated instead of propagating the exception; a
 * null input also yields null.
 */
package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factor() function evaluator that logs errors instead of propagating them.
 */
public class FactorSimja extends org.matheclipse.core.reflection.system.Factor {
    /**
     * LOG
     */
    private static final Logger LOG = LoggerFactory.getLogger(FactorSimja.class);

    @Override
    public IExpr evaluate(final IAST ast) {
        IExpr result = null;
        if (ast != null) {
            try {
                result = super.evaluate(ast);
            } catch (Exception ex) {
                LOG.error("", ex);
            }
        }
        return result;
    }

}
