/*
 * Provides a function evaluator whose evaluate returns null for every argument list, so the symbol
 * it serves gains no rewrite from it.
 */
package de.quariria.gtr.math.custom.function.angle;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PseudoDegree extends AbstractFunctionEvaluator {

    private static final Logger Log = LoggerFactory.getLogger(PseudoDegree.class);

    @Override
    public IExpr evaluate(IAST ast) {
        return null;
    }
}
