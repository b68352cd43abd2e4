package de.quariria.gtr.math.custom.function.angle;

import org.matheclipse.core.eval.interfaces.AbstractTrigArg1;
import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.ISymbol;

/**
 * Inverse of TanDD: ArcTan(x) in degrees, 180/Pi*ArcTan(x). Exact where ArcTan is exact
 * (ArcTanDD(1/2) = 30 for sine), else unevaluated.
 */
public class ArcTanDD extends AbstractTrigArg1 {

    private static final ISymbol ARC = F.$s("ArcTan");

    @Override
    public IExpr evaluateArg1(IExpr arg1) {
        IExpr radian = F.eval(new AST(ARC, arg1));
        if (ARC.equals(radian.head())) {
            return null;
        }
        return F.eval(F.Times(F.integer(180), F.Power(F.Pi, F.CN1), radian));
    }

    @Override
    public IExpr numericEvalD1(Num arg1) {
        double x = arg1.getRealPart();
        return F.num(Math.atan(x) * 180 / Math.PI);
    }
}
