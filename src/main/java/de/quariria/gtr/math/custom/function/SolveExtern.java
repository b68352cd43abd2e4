/*
 * Behaves as Solve, adding getVariable, which returns the call's second argument.
 */
package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class SolveExtern extends Solve {

    public static IExpr getVariable(IAST ast) {
        return ast.arg2();
    }

}
