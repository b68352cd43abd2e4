package de.quariria.gtr.math.custom.brackets;

import de.quariria.gtr.math.custom.exception.MessageExpression;

import org.matheclipse.core.eval.interfaces.AbstractFunctionEvaluator;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

/**
 * BrSw[x]: x grouped in curly braces {x} for display; its value is x.
 */
public class BrSw extends AbstractFunctionEvaluator {

    @Override
    public IExpr evaluate(IAST ast) {
        if (ast.size() != 2) {
            return MessageExpression.raise(MessageExpression.Type.RESULT_EXCEPTION_ARGUMENT_ERROR);
        }
        return ast.arg1();
    }
}
