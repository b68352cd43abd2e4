package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.reflection.system.LinearSolve;

/**
 * Wraps a single solution vector so callers always get a list of lists, e.g. {1, 2} becomes {{1,
 * 2}}. A null result passes through unchanged.
 */
public class Simult extends LinearSolve {

    @Override
    public IExpr evaluate(IAST ast) {
        IExpr Simult = super.evaluate(ast);

        // if the result is not a list of lists, then create a list of lists {{.,.,.,...}}
        if (Simult != null && Simult.isList() && !Simult.isListOfLists()) {
            Simult = F.List(Simult);
        }

        return Simult;

    }

}
