/*
 * Computes the sample standard deviation, reusing StDevPop's argument and shape checks and
 * replacing only the per-list formula, which divides by n - 1 instead of n.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class StDevSamp extends StDevPop {

    @Override
    protected IExpr calculateSingleList(IExpr x, IExpr xp1) {
        IExpr n = F.C0;
        IAST v = null;
        IAST p = null;

        if (x.isList() && xp1 != null && xp1.isList()) {
            if (((IAST) x).size() != ((IAST) xp1).size()) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_DIMENSION_ERROR);
            }

            v = (IAST) x;
            p = (IAST) xp1;

            for (int i = 1; i < p.size(); i++) {
                // Unlike StDevPop, n is evaluated at each step, so it holds a reduced total before
                // n - 1 is formed.
                n = F.eval(n.plus(p.get(i)));
            }
        } else if (x.isList()) {
            v = (IAST) x;
            n = F.eval(n.plus(F.integer(v.size() - 1)));
        }

        if (null == v) {
            // A non-list x yields null, which StDevPop.evaluate turns into an argument error in
            // its column loop.
            return null;
        }

        for (IExpr e : v) {
            if ((e.isSymbol() && !e.isConstant()) || !MathDataHelper.isCalculableExpression(F.evaln(e))) {
                return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
            }
        }

        IAST mean;

        if (p != null) {
            mean = F.Divide(new AST(Sum, F.Times(v, p)), n);

            return F.Sqrt(F.Divide(new AST(Sum, F.Times(F.Sqr(F.Subtract(v, mean)), p)), F.Subtract(n, F.C1)));
        } else {
            mean = F.Divide(new AST(Sum, v), n);

            // Example: {2, 4, 4, 4, 5, 5, 7, 9} has squared deviations summing to 32, giving
            // sqrt(32/7) ≈ 2.14 rather than the population value 2.
            return F.Sqrt(F.Divide(new AST(Sum, F.Sqr(F.Subtract(v, mean))), F.Subtract(n, F.C1)));
        }
    }
}
