package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * This class represents the rationalize function from mathecliepse library and adds some custom behaviour to the original class
 */
public class Rationalize extends org.matheclipse.core.reflection.system.Rationalize {

    @Override
    public IExpr evaluate(IAST ast) {
        final IExpr result = super.evaluate(ast);
        // When the base function gives no result, the argument is returned unchanged instead of
        // leaving the call unevaluated.
        return result != null ? result : ast.arg1();
    }
}
