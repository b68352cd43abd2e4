/*
 * Evaluates sine of an angle in degrees under a symbol named after this class, mirroring CosDD. A
 * negated argument becomes -1 times SinDD, and a two-term sum is expanded through the SinDD and
 * CosDD symbols. A whole number of degrees is handed to the built-in sine as a fraction of Pi.
 * When nothing applies, evaluate returns null instead of falling back to the superclass.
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

public class SinDD extends org.matheclipse.core.reflection.system.Sin {

    private static final Logger LOG = LoggerFactory.getLogger(SinDD.class);

    @Override
    public IExpr evaluate(IAST ast) {
        if (F.Times_2.equals(ast.arg1().head()) && ast.arg1().getAt(1).isNumEqualInteger(F.CN1)) {
            // The sign is pulled out while the degree symbol is kept, since a plain Sin would read
            // the angle as radians.
            return F.Times(F.CN1, new AST(F.predefinedSymbol(SinDD.class.getSimpleName()), ast.arg1().getAt(2)));
        }
        // use addition theorem sin(a+b)=sina•cosb+cosa•sinb
        if (F.Plus_2.equals(ast.arg1().head())) {
            IExpr innerAngle1 = ast.arg1().getAt(1);
            IExpr innerAngle2 = ast.arg1().getAt(2);
            IExpr sin1 = F.eval(new AST(F.predefinedSymbol(SinDD.class.getSimpleName()), innerAngle1));
            IExpr sin2 = F.eval(new AST(F.predefinedSymbol(SinDD.class.getSimpleName()), innerAngle2));
            IExpr expected = null;
            // Expansion happens only when a degree sine is numeric; for x + 90, SinDD(90) is 1 and
            // CosDD(90) is 0, leaving CosDD(x).
            if (sin1.isNumber() || sin2.isNumber()) {
                IExpr cos1 = F.eval(new AST(F.predefinedSymbol(CosDD.class.getSimpleName()), innerAngle1));
                IExpr cos2 = F.eval(new AST(F.predefinedSymbol(CosDD.class.getSimpleName()), innerAngle2));
                expected = F.eval(F.Simplify(F.Plus(F.Times(sin1, cos2), F.Times(cos1, sin2))));
            }
            LOG.trace("{} + {}: {}", innerAngle1, innerAngle2, expected);
            if (expected != null) {
                return expected;
            }
        } else if (ast.arg1().isInteger()) {
            // For 30, the fraction is 30/180 = 1/6 and Sin(Pi/6) evaluates to 1/2. A result still
            // headed by Sin means no exact form was found.
            IFraction frac = F.QQ((IInteger) ast.arg1(), F.integer(180));
            IExpr exactResult = F.eval(new AST(F.Sin, F.Times(frac, F.Pi)));
            if (!F.Sin.equals(exactResult.head())) {
                return exactResult;
            }
        }
        // no better result calculated
        return null;
    }

    @Override
    public IExpr numericEvalD1(Num arg1) {
        // Converts degrees to radians before the built-in sine, so 30.0 becomes Pi*(30.0/180).
        return F.eval(F.Sin(F.Times(F.Pi, F.Divide(arg1, F.integer(180)))));
    }

}
