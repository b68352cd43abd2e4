package de.quariria.gtr.math.custom.function;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * Population variance: StDevPop without the final square root. Example: {2, 4} gives 1.
 */
public class VarPop extends StDevPop {

    @Override
    protected IExpr calculateSingleList(IExpr x, IExpr xp1) {
        return withoutRoot(super.calculateSingleList(x, xp1));
    }

    /**
     * The radicand of Sqrt[v] or v^(1/2); anything else (a message, null) unchanged.
     */
    static IExpr withoutRoot(IExpr deviation) {
        if (deviation != null && deviation.isAST()) {
            IAST ast = (IAST) deviation;
            if (ast.size() == 2 && F.Sqrt.equals(ast.head())) {
                return ast.arg1();
            }
            if (ast.size() == 3 && ast.isPower() && ast.arg2().equals(F.C1D2)) {
                return ast.arg1();
            }
        }
        return deviation;
    }
}
