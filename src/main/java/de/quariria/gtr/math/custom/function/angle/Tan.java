/*
 * Replaces the library tangent evaluator. It rewrites tan(-x) as -1 times tan(x). For machine
 * numbers it returns ComplexInfinity at odd multiples of pi/2 and otherwise a tangent rounded to
 * 15 places.
 */
package de.quariria.gtr.math.custom.function.angle;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class Tan extends org.matheclipse.core.reflection.system.Tan {


    @Override
    public IExpr evaluate(IAST ast) {
        if (F.Times_2.equals(ast.arg1().head()) && ast.arg1().getAt(1).isNumEqualInteger(F.CN1)) {

            return F.Times(F.CN1, F.Tan(ast.arg1().getAt(2)));
        }
        return super.evaluate(ast);
    }

    @Override
    public IExpr numericEvalD1(Num arg1) {
        Double tan = 0.0;
        IExpr result = arg1;
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.GERMAN);
            // The decimal separator is set to '.' so Double.parseDouble can read the formatted
            // text.
            otherSymbols.setDecimalSeparator('.');

            DecimalFormat df = new DecimalFormat(".############", otherSymbols);
            // Cutting x/pi to at most 12 decimals lets a value a few ulps away from a multiple of
            // one half compare as exact.
            Double piRad = Double.parseDouble(df.format(arg1.getRealPart() / Math.PI));
            Double piRadPart = piRad / 0.5;
            // tan has poles at odd multiples of pi/2
            if (piRadPart.intValue() == (piRad.doubleValue() / 0.5) && (piRadPart.intValue() % 2) != 0) {
                return F.ComplexInfinity;
            } else {
                // A NaN or infinite value makes BigDecimal throw, and the argument is returned
                // unchanged.
                tan = new BigDecimal(Math.tan(arg1.getRealPart())).setScale(15, RoundingMode.HALF_UP).doubleValue();
                return F.num(tan);
            }
        } catch (NumberFormatException e) {
            return result;
        }
    }
}
