/*
 * Runs the inherited root finder and, when that yields nothing for a piecewise function, retries
 * with the one definition part that applies to the search range. Range values are read from the
 * list argument and handed with the piecewise expression to Piecewise.getDefinitionPartForRange.
 * The rebuilt FindRoot call then goes through the inherited evaluation a second time.
 */
package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindRoot extends org.matheclipse.core.reflection.system.FindRoot {

    private static final Logger LOG = LoggerFactory.getLogger(FindRoot.class);

    @Override
    public IExpr evaluate(IAST ast) {
        IExpr result = null;
        try {
            result = super.evaluate(ast);
        } catch (Exception ex) {
            // a failed evaluation falls back to the piecewise handling below
            LOG.debug("FindRoot evaluation failed for {}", ast, ex);
        }
        // The head is compared with the predefined symbol stored under the lowercased simple class
        // name of Piecewise.
        if (result == null && ast.arg1().head()
            .equals(F.PREDEFINED_SYMBOLS_MAP.get(Piecewise.class.getSimpleName().toLowerCase()))) {
            IExpr fun1 = null;
            IExpr fun2 = null;
            if (ast.arg2().isList()) {
                IAST list = (IAST) ast.arg2();
                fun1 = list.getAt(2);
                if(list.size()>3) {
                    fun2 = list.get(3);
                }
            }
            IExpr fun = Piecewise.getDefinitionPartForRange((IAST) ast.arg1(), fun1, fun2);
            ast = new AST(F.FindRoot, fun, ast.arg2());
            // Exceptions from this second evaluation are not caught here and reach the caller.
            result = super.evaluate(ast);
        }
        return result;
    }

}
