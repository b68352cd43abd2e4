package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.interfaces.IExpr;

/**
 * Sample variance: StDevSamp without the final square root, dividing by n - 1. Example: {2, 4, 6}
 * gives 4.
 */
public class VarSamp extends StDevSamp {

    @Override
    protected IExpr calculateSingleList(IExpr x, IExpr xp1) {
        return VarPop.withoutRoot(super.calculateSingleList(x, xp1));
    }
}
