package de.quariria.gtr.math.custom.function.angle;

import org.matheclipse.core.eval.interfaces.AbstractTrigArg1;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * An inverse trigonometric function in degrees: 180/Pi times the radian built-in. Exact where the
 * built-in is exact (ArcSinDD(1/2) = 30), else unevaluated.
 */
public abstract class AbstractArcDD extends AbstractTrigArg1 {

    private final ISymbol arc;

    protected AbstractArcDD(String arcName) {
        arc = F.$s(arcName);
    }

    @Override
    public IExpr evaluateArg1(IExpr arg1) {
        IExpr radian = F.eval(new AST(arc, arg1));
        if (arc.equals(radian.head())) {
            return null;
        }
        return F.eval(F.Times(F.integer(180), F.Power(F.Pi, F.CN1), radian));
    }

    @Override
    public IExpr numericEvalD1(Num arg1) {
        return F.num(radians(arg1.getRealPart()) * 180 / Math.PI);
    }

    /** The built-in's value in radians. */
    protected abstract double radians(double x);
}
