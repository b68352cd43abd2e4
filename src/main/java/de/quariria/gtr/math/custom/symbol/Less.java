/*
 * Extends the library's Less so that two atoms involving a string are ordered by expression
 * ordering, and fixes the heads used when simplifying a comparison; all other pairs use the
 * library's comparison.
 */
package de.quariria.gtr.math.custom.symbol;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.StringX;
import org.matheclipse.core.generic.ITernaryComparator;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Less extends org.matheclipse.core.reflection.system.Less {

    @Override
    public ITernaryComparator.COMPARE_RESULT compare(IExpr o1, IExpr o2) {
        if (!o1.isAST() && !o2.isAST()) {
            if (o1 instanceof StringX || o2 instanceof StringX){
                // o1 < o2 is TRUE when o1 is LT-ordered before o2, else FALSE; a string against a
                // number is decided this way too, never left undecided.
                return o1.isLTOrdered(o2) ? ITernaryComparator.COMPARE_RESULT.TRUE : ITernaryComparator.COMPARE_RESULT.FALSE;
            }
        }
        return super.compare(o1, o2);
    }

    @Override
    public IExpr evaluate(final IAST parser) {
        return super.evaluate(parser);
    }

    @Override
    protected IExpr simplifyCompare(IExpr o1, IExpr o2) {
        return simplifyCompare(o1, o2, F.Less, F.Greater);
    }

}
