/*
 * Extends the library's GreaterEqual: equal atoms are true at once, and atoms involving a string
 * are ordered by expression ordering; every other pair, including any AST, uses the library's
 * comparison.
 */
package de.quariria.gtr.math.custom.symbol;

import org.matheclipse.core.expression.StringX;
import org.matheclipse.core.generic.ITernaryComparator;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class GreaterEqual extends org.matheclipse.core.reflection.system.GreaterEqual {

    @Override
    public ITernaryComparator.COMPARE_RESULT compare(IExpr o1, IExpr o2) {
        if (!o1.isAST() && !o2.isAST()) {
            // This check covers all atoms, not just strings, so equal operands are TRUE before the
            // strict ordering test below, which would give FALSE for them.
            if (o1.equals(o2)){
                return ITernaryComparator.COMPARE_RESULT.TRUE;
            }
            if (o1 instanceof StringX || o2 instanceof StringX){
                // Otherwise TRUE only when o2 is LT-ordered before o1.
                return o2.isLTOrdered(o1) ? ITernaryComparator.COMPARE_RESULT.TRUE : ITernaryComparator.COMPARE_RESULT.FALSE;
            }
        }
        return super.compare(o1, o2);
    }

    @Override
    public IExpr evaluate(IAST parser) {
        return super.evaluate(parser);
    }

}
