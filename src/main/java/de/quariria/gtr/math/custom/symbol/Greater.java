/*
 * Extends the library's Greater so that two atoms, at least one of them a string, are compared by
 * expression ordering rather than numerically; all other pairs use the library's comparison.
 */
package de.quariria.gtr.math.custom.symbol;

import org.matheclipse.core.expression.StringX;
import org.matheclipse.core.generic.ITernaryComparator;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Greater extends org.matheclipse.core.reflection.system.Greater {

    @Override
    public ITernaryComparator.COMPARE_RESULT compare(IExpr o1, IExpr o2) {
        if (!o1.isAST() && !o2.isAST()) {
            if (o1 instanceof StringX || o2 instanceof StringX){
                // o1 > o2 is TRUE exactly when o2 is LT-ordered before o1, and FALSE otherwise,
                // never undecided; a string paired with a number is settled the same way.
                return o2.isLTOrdered(o1) ? ITernaryComparator.COMPARE_RESULT.TRUE : ITernaryComparator.COMPARE_RESULT.FALSE;
            }
        }
        return super.compare(o1, o2);
    }

    @Override
    public IExpr evaluate(IAST ast) {
        return super.evaluate(ast);
    }

}
