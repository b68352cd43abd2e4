package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.model.AngleMode;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

import unnamed.AppMath;

/**
 * DegreeFunction[x], the angle x° in the unit of the angle mode: x*Pi/180 in RAD, x itself in
 * DEG (where the functions take degrees).
 */
public class DegreeFunction extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        if (AppMath.instance != null && AppMath.instance.functionManager.getAngleMode() == AngleMode.DEG) {
            return ast.arg1();
        }
        return F.Times(ast.arg1(), F.Pi, F.Power(F.integer(180), F.CN1));
    }
}
