/*
 * Extends the library's Equal so that two atoms, either of which is a string, are compared with
 * plain equals; all other operand pairs go to the library's comparison.
 */
package de.quariria.gtr.math.custom.symbol;

import org.matheclipse.core.expression.StringX;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Equal extends org.matheclipse.core.reflection.system.Equal {

    @Override
    public int compare(IExpr o1, IExpr o2) {
        if (!o1.isAST() && !o2.isAST()) {
            if (o1 instanceof StringX || o2 instanceof StringX){
                // Gives 1 when the atoms are equal and -1 otherwise, so "a" against "b" gives -1,
                // as does "a" against a number.
                return o1.equals(o2) ? 1 : -1;
            }
        }
        return super.compare(o1, o2);
    }

    @Override
    public IExpr evaluate(final IAST parser) {
        return super.evaluate(parser);
    }

}
