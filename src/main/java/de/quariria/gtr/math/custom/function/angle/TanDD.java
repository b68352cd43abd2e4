/*
 * Evaluates tangent of an angle in degrees. It pulls the sign out of a negated argument and turns
 * a whole number of degrees into a fraction of Pi for the built-in exact tangent. Unlike CosDD and
 * SinDD, it has no addition-theorem step and falls back to the superclass rules when nothing
 * applies.
 */
package de.quariria.gtr.math.custom.function.angle;

import org.matheclipse.core.expression.AST;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IFraction;
import org.matheclipse.core.interfaces.IInteger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TanDD extends org.matheclipse.core.reflection.system.Tan {

    private static final Logger LOG = LoggerFactory.getLogger(CosDD.class);

    @Override
    public IExpr evaluate(IAST ast) {
        // Tan over Degree calculated by the defined decimal to degree function
        if (F.Times_2.equals(ast.arg1().head()) && ast.arg1().getAt(1).isNumEqualInteger(F.CN1)) {
            // Keeps the degree symbol, looked up by this class's simple name, so the angle is not
            // read as radians.
            return F.Times(F.CN1, new AST(F.predefinedSymbol(TanDD.class.getSimpleName()), ast.arg1().getAt(2)));
        } else if (ast.arg1().isInteger()) {
            IFraction frac = F.QQ((IInteger) ast.arg1(), F.integer(180));
            // For 45, the fraction is 45/180 = 1/4 and Tan(Pi/4) evaluates to 1. A result still
            // headed by Tan falls through.
            IExpr exactResult = F.eval(new AST(F.Tan, F.Times(frac, F.Pi)));
            if (!F.Tan.equals(exactResult.head())) {
                return exactResult;
            }
        }
        // no better result calculated
        return super.evaluate(ast);
    }

    @Override
    public IExpr numericEvalD1(Num arg1) {
        // Converts degrees to radians, so 45.0 becomes Pi*(45.0/180) before the built-in tangent.
        return F.eval(F.Tan(F.Times(F.Pi, F.Divide(arg1, F.integer(180)))));
    }
}
