/*
 * Returns the signed fractional part of a number, turning numeric constants into machine numbers
 * first. Non-numeric symbols raise an argument error and calculable non-numeric expressions raise
 * a not-a-number message. Anything else is left unevaluated by returning null.
 */
package de.quariria.gtr.math.custom.function;

import de.quariria.gtr.math.custom.exception.MessageExpression;
import de.quariria.gtr.math.helper.MathDataHelper;

import org.matheclipse.core.builtin.function.NumericQ;
import org.matheclipse.core.eval.exception.Validate;
import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INumber;
import org.matheclipse.core.interfaces.ISymbol;

public class FractionalPart extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(final IAST ast) {
        // Exactly one argument is required; the size counts the head as well.
        Validate.checkSize(ast, 2);
        IExpr arg1 = ast.arg1();
        // Constants such as Pi become machine numbers here, so they take the numeric branch below.
        if(NumericQ.CONST.apply(arg1)) {
            arg1 = F.evaln(arg1);
        }
        if(arg1.isNumeric()) {
            return this.getFractionalPart((INumber) arg1);
        } else if(arg1.isSymbol()) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        } else if(MathDataHelper.isCalculableExpression(ast.arg1())) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_NOT_A_NUMBER);
        }
        return null;
    }

    private IExpr getFractionalPart(final INumber aValue) {
        // Negative values subtract the ceiling so the result keeps its sign: -2.5 - Ceiling(-2.5)
        // = -0.5, while 2.5 - Floor(2.5) = 0.5.
        if(aValue.isNegative()) {
            return F.Subtract(aValue, F.Ceiling(aValue));
        } else {
            return F.Subtract(aValue, F.Floor(aValue));
        }
    }

    @Override
    public void setUp(final ISymbol newSymbol) {
        // The attributes are set before the inherited setup runs.
        newSymbol.setAttributes(25728);
        super.setUp(newSymbol);
    }

}
