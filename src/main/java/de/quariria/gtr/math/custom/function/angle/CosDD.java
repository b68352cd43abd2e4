/*
 * Evaluates cosine of an angle in degrees under a symbol named after this class. A negated
 * argument loses its sign, and a two-term sum uses the addition theorem with the degree-based sine
 * and cosine. A whole number of degrees becomes a fraction of Pi for the built-in exact cosine.
 * When no rule applies, evaluate returns null rather than falling back to the superclass.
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

public class CosDD extends org.matheclipse.core.reflection.system.Cos {

    private static final Logger LOG = LoggerFactory.getLogger(CosDD.class);

    @Override
    public IExpr evaluate(IAST ast) {
        // Cos over Degree calculated by the defined decimal to degree function
        if (F.Times_2.equals(ast.arg1().head()) && ast.arg1().getAt(1).isNumEqualInteger(F.CN1)) {
            // Degree symbols are looked up by simple class name, so renaming this class or SinDD
            // changes which symbol is built.
            return new AST(F.predefinedSymbol(CosDD.class.getSimpleName()), ast.arg1().getAt(2));
        }
        if (F.Plus_2.equals(ast.arg1().head())) {
            IExpr innerAngle1 = ast.arg1().getAt(1);
            IExpr innerAngle2 = ast.arg1().getAt(2);
            IExpr sin1 = F.eval(new AST(F.predefinedSymbol(SinDD.class.getSimpleName()), innerAngle1));
            IExpr sin2 = F.eval(new AST(F.predefinedSymbol(SinDD.class.getSimpleName()), innerAngle2));
            IExpr expected = null;
            if (sin1.isNumber() || sin2.isNumber()) {
                IExpr cos1 = F.eval(new AST(F.predefinedSymbol(CosDD.class.getSimpleName()), innerAngle1));
                IExpr cos2 = F.eval(new AST(F.predefinedSymbol(CosDD.class.getSimpleName()), innerAngle2));
                expected = F.eval(F.Simplify(F.Subtract(F.Times(cos1, cos2), F.Times(sin1, sin2))));
            }
            LOG.trace("{} + {}: {}", innerAngle1, innerAngle2, expected);
            if (expected != null) {
                return expected;
            }
        } else if (ast.arg1().isInteger()) {
            // For 60, the fraction is 60/180 = 1/3 and Cos(Pi/3) evaluates to 1/2. If the head is
            // still Cos, no exact form exists and nothing is returned here.
            IFraction frac = F.QQ((IInteger) ast.arg1(), F.integer(180));
            IExpr exactResult = F.eval(new AST(F.Cos, F.Times(frac, F.Pi)));
            if (!F.Cos.equals(exactResult.head())) {
                return exactResult;
            }
        }
        // no better result calculated
        return null;
    }

    @Override
    public IExpr numericEvalD1(Num arg1) {
        // Converts degrees to radians for the built-in cosine, so 90.0 becomes Pi*(90.0/180).
        return F.eval(F.Cos(F.Times(F.Pi, F.Divide(arg1, F.integer(180)))));
    }
}
